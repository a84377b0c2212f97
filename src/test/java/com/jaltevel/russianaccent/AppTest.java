/*
 * Robolectric tests that drive the app's screens from MainActivity the way a user would, through
 * button clicks, menu items and dialogs, and then check the views, the shared preferences and the
 * result pages. click and open chain screens together: a click starts an activity, and open takes
 * that intent from the shadow and builds the next screen with it, so its extras carry over. All
 * tests share the preferences file behind MainActivity.PREFS_NAME, where they seed "misw" and
 * "testNumber" before starting a screen. The quiz moves to the next word after a delay, so tests
 * move time on the main looper themselves. The look-up tests set the gramota.url property to a
 * local port and clear it again in finally.
 */
package com.jaltevel.russianaccent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import gramota.DictionarySite;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the app does, each part started from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * This is the same file MainActivity uses, so a test can seed values before starting a screen
     * and read back what the screens stored. Robolectric gives each test a fresh application, so
     * it starts empty unless the test writes to it.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);

    private static MainActivity startMain() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and ready for clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a button of the given screen and opens the activity that the click starts. */
    private static <T extends Activity> T click(Activity from, int buttonId, Class<T> expected) {
        from.findViewById(buttonId).performClick();
        // The click only records the started intent in the shadow, and nothing runs it until open
        // builds the activity.
        return open(from, expected);
    }

    /** Opens the activity that the given screen started last. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each intent is
        // returned once and the call gives null when nothing was started, which a later test
        // relies on.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building with the started intent passes on its extras, such as wNumber and
        // mistake_words, as the app set them.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps the right or a wrong button of the current word. */
    private static Button answer(AccentSelectActivity quiz, boolean right) {
        // Picks the button after the right one, wrapping around. For example, with 3 buttons and
        // correct 2 it picks (2+1)%3 = 0. This needs at least two buttons to give a wrong one.
        int index = right ? quiz.correct : (quiz.correct + 1) % quiz.buttons.size();
        Button button = quiz.buttons.get(index);
        button.performClick();
        return button;
    }

    private static int backgroundOf(View view) {
        // getCreatedFromResId gives the drawable resource the background was built from, so it can
        // be compared with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void waitMillis(long millis) {
        // Moves the main looper's clock on and runs the posted tasks that fall due in that time.
        // Delayed tasks such as the switch to the next word run only here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Checks that the shown button stays until the delay has passed and is then replaced. */
    private static void assertNextWordComesAfter(long millis, AccentSelectActivity quiz, Button shown) {
        LinearLayout row = (LinearLayout) quiz.findViewById(R.id.buttons);
        // Checks both sides of the delay. For 800 ms, the button is still there at 799 ms and gone
        // at 800 ms, so a switch that came early or late fails.
        waitMillis(millis - 1);
        assertSame(shown, row.getChildAt(quiz.correct));
        waitMillis(1);
        assertNotSame(shown, row.getChildAt(quiz.correct));
    }

    @Test
    public void mainScreenShowsItsButtonsMenuAndAdPlace() {
        MainActivity main = startMain();
        assertEquals("Старт", ((Button) main.findViewById(R.id.ButtonStart)).getText().toString());
        assertEquals("Тест", ((Button) main.findViewById(R.id.ButtonTest)).getText().toString());
        assertEquals("Мои ошибки", ((Button) main.findViewById(R.id.ButtonMistakes)).getText().toString());
        assertEquals("Словарь", ((Button) main.findViewById(R.id.ButtonSlovar)).getText().toString());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        RoboMenu menu = new RoboMenu(main);
        // A RoboMenu lets the activity inflate its menu without an action bar.
        main.onCreateOptionsMenu(menu);
        assertEquals("Настройки", menu.findItem(R.id.menu_settings).getTitle().toString());
        assertEquals("Очистить ошибки", menu.findItem(R.id.menu_clear).getTitle().toString());
    }

    @Test
    public void startPracticesEndlesslyAndRightAnswerTurnsGreen() {
        AccentSelectActivity quiz = click(startMain(), R.id.ButtonStart, AccentSelectActivity.class);
        assertEquals(0, quiz.getIntent().getIntExtra("wNumber", -1));
        assertEquals("Выберите правильное ударение", quiz.getTitle().toString());
        String word = AccentSelectActivity.words[quiz.nowWordID];
        Button right = quiz.buttons.get(quiz.correct);
        assertEquals(AccentSelectActivity.makeAccent(word), right.getText().toString());
        for (Button b : quiz.buttons)
            assertEquals(1, b.getText().toString().split("\u0301", -1).length - 1);

        answer(quiz, true);
        assertEquals(R.drawable.btn_correct, backgroundOf(right));
        assertNextWordComesAfter(800, quiz, right);
        // A right answer records no mistake.
        assertEquals("", prefs.getString("misw", ""));
    }

    @Test
    public void wrongAnswerMarksBothButtonsAndRecordsTheWord() {
        AccentSelectActivity quiz = click(startMain(), R.id.ButtonStart, AccentSelectActivity.class);
        String word = AccentSelectActivity.words[quiz.nowWordID];
        Button right = quiz.buttons.get(quiz.correct);
        Button wrong = answer(quiz, false);
        assertEquals(R.drawable.btn_mistake, backgroundOf(wrong));
        assertEquals(R.drawable.btn_correct, backgroundOf(right));
        // Each mistake is appended as ";" plus the word in its stored form, so one missed word
        // gives ";агЕнт".
        assertEquals(";" + word, prefs.getString("misw", ""));
        // A wrong answer keeps both colours on screen for 1500 ms, against 800 ms for a right one.
        assertNextWordComesAfter(1500, quiz, right);
    }

    @Test
    public void testLengthIsTenWhenUnset() {
        AccentSelectActivity quiz = click(startMain(), R.id.ButtonTest, AccentSelectActivity.class);
        // With no testNumber stored, a test has 10 words.
        assertEquals("Слово 1 из 10", quiz.getTitle().toString());
    }

    private static String page(TestResultActivity results) {
        // Reads the HTML most recently passed to loadDataWithBaseURL on the results WebView.
        return shadowOf((WebView) results.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void testOfStoredLengthEndsOnResultsWithMissedWordsAccented() {
        // commit writes the value at once, so MainActivity reads 2 when the test starts.
        prefs.edit().putInt("testNumber", 2).commit();
        AccentSelectActivity quiz = click(startMain(), R.id.ButtonTest, AccentSelectActivity.class);
        assertEquals("Слово 1 из 2", quiz.getTitle().toString());
        answer(quiz, true);
        waitMillis(800);
        assertEquals("Слово 2 из 2", quiz.getTitle().toString());
        String missed = AccentSelectActivity.words[quiz.nowWordID];
        answer(quiz, false);
        // peek leaves the queue as it is, so this only shows that the results screen is not
        // started before the 1500 ms delay.
        assertNull(shadowOf(quiz).peekNextStartedActivity());
        waitMillis(1500);

        // The results screen is built from the quiz's own intent, so it gets the count and the
        // missed word the quiz collected.
        String page = page(open(quiz, TestResultActivity.class));
        assertTrue(page, page.contains("Правильных ответов: 1 из 2"));
        assertTrue(page, page.contains("<p>" + AccentSelectActivity.makeAccent(missed) + "</p>"));
        assertTrue(page, !page.contains("Поздравляем!"));
    }

    @Test
    public void resultsCongratulateWhenNothingWasMissed() {
        // A results screen can be started directly with only these two extras. Five words with
        // none missed must give 5 of 5 and the congratulation.
        Intent in = new Intent().putExtra("wNumber", 5)
                .putStringArrayListExtra("mistake_words", new ArrayList<String>());
        String page = page(Robolectric.buildActivity(TestResultActivity.class, in).setup().get());
        assertTrue(page, page.contains("Правильных ответов: 5 из 5"));
        assertTrue(page, page.contains("Поздравляем!"));
    }

    @Test
    public void mistakesPracticeDrawsRecordedWordsAndRecordsNoMore() {
        MainActivity main = startMain();
        main.findViewById(R.id.ButtonMistakes).performClick();
        assertEquals("Вы не допускали ошибок", ShadowToast.getTextOfLatestToast());
        // With no recorded mistakes there is only a toast, and nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        prefs.edit().putString("misw", ";агЕнт").commit();
        AccentSelectActivity quiz = click(main, R.id.ButtonMistakes, AccentSelectActivity.class);
        // One recorded word gives its own quiz, with two choices for "агЕнт".
        assertEquals(2, quiz.buttons.size());
        assertEquals("аге\u0301нт", quiz.buttons.get(quiz.correct).getText().toString());
        answer(quiz, false);
        waitMillis(1500);
        // A wrong answer while practising mistakes leaves the list as it was, so a word is not
        // recorded twice.
        assertEquals(";агЕнт", prefs.getString("misw", ""));
    }

    private static AlertDialog openSettings(MainActivity main) {
        // clickMenuItem sends the item to the activity's onOptionsItemSelected, as a tap on the
        // menu would.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Количество тестов", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void enterLength(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted before the test reads the preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsStoreTheTestLength() {
        MainActivity main = startMain();
        AlertDialog dialog = openSettings(main);
        // The field shows the current length, which is 10 when nothing is stored.
        assertEquals("10", ((EditText) shadowOf(dialog).getView()).getText().toString());
        assertEquals("Выбрать", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        enterLength(dialog, "7");
        assertEquals(7, prefs.getInt("testNumber", 0));
        // Opening the dialog again shows the stored value, not the default.
        assertEquals("7", ((EditText) shadowOf(openSettings(main)).getView()).getText().toString());
    }

    @Test
    public void settingsKeepTheOldLengthForTextThatIsNoNumber() {
        prefs.edit().putInt("testNumber", 4).commit();
        // Text that is no number leaves the stored 4 as it was.
        enterLength(openSettings(startMain()), "пять");
        assertEquals(4, prefs.getInt("testNumber", 0));
    }

    @Test
    public void clearingMistakesEmptiesTheList() {
        prefs.edit().putString("misw", ";агЕнт").commit();
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_clear);
        // With null as the default, this proves that the key now holds an empty string rather than
        // being removed.
        assertEquals("", prefs.getString("misw", null));
        main.findViewById(R.id.ButtonMistakes).performClick();
        assertEquals("Вы не допускали ошибок", ShadowToast.getTextOfLatestToast());
    }

    private static ArrayList<String> listed(SlovarActivity slovar) {
        // Reads the texts of the rows in R.id.wordz in their shown order.
        LinearLayout list = (LinearLayout) slovar.findViewById(R.id.wordz);
        ArrayList<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        return shown;
    }

    @Test
    public void dictionaryListsEveryWordAndFiltersByPrefixInAnyCase() {
        SlovarActivity slovar = click(startMain(), R.id.ButtonSlovar, SlovarActivity.class);
        ArrayList<String> all = listed(slovar);
        // With no filter there is exactly one row per word, and no look-up row.
        assertEquals(AccentSelectActivity.words.length, all.size());
        assertEquals("аге\u0301нт", all.get(0));

        ((EditText) slovar.findViewById(R.id.searchField)).setText("АГ");
        // The upper-case "АГ" matches lower-case words, and a filtered list ends with a row for
        // looking up the typed text online.
        assertEquals(Arrays.asList("аге\u0301нт", "агроно\u0301мия",
                "Уточнить ударение «АГ» в интернете"), listed(slovar));
    }

    /** Types the word in the dictionary, presses the look-up button and reads the dialog. */
    private static String lookUp(String word) {
        SlovarActivity slovar = click(startMain(), R.id.ButtonSlovar, SlovarActivity.class);
        ((EditText) slovar.findViewById(R.id.searchField)).setText(word);
        LinearLayout list = (LinearLayout) slovar.findViewById(R.id.wordz);
        // The last row is the online look-up row.
        list.getChildAt(list.getChildCount() - 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ударение", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void onlineLookUpAccentsTheWordOrSaysItIsNotFound() throws Exception {
        // Port 0 lets the system pick a free port, and port() reports which one.
        DictionarySite site = new DictionarySite(0);
        try {
            System.setProperty("gramota.url", "http://localhost:" + site.port() + "/");
            assertEquals("молоко\u0301", lookUp("молоко"));
            // An answer without a dictionary entry gives "Слово не найдено!".
            assertEquals("Слово не найдено!", lookUp("молокозавод"));
        } finally {
            // Cleared in finally so that later tests do not reach a server that has stopped.
            System.clearProperty("gramota.url");
            site.stop();
        }
    }

    @Test
    public void onlineLookUpGivesAnErrorWhenNothingAnswersInFiveSeconds() throws Exception {
        // The socket is never accepted, so a connection can queue but no reply ever comes, and the
        // request waits until the app gives up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("gramota.url", "http://localhost:" + silent.getLocalPort() + "/");
            ThreadMXBean threads = ManagementFactory.getThreadMXBean();
            long start = System.currentTimeMillis(), cpuStart = threads.getCurrentThreadCpuTime();
            assertEquals("Ошибка!", lookUp("молоко"));
            // The error must come only after a wait of at least 5000 ms on the wall clock.
            assertTrue(System.currentTimeMillis() - start >= 5000);
            // The screen's thread waits for the answer without spinning through the 5 s.
            assertTrue(threads.getCurrentThreadCpuTime() - cpuStart < 2_500_000_000L);
        } finally {
            System.clearProperty("gramota.url");
        }
    }
}
