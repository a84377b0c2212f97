/*
 * Runs a stress-placement quiz on Russian words: each question takes a word whose stressed vowel
 * is written in uppercase, shows one button per vowel with an accent mark over that vowel, and
 * checks which button the user taps. onCreate reads the question count and mode from the launching
 * Intent and calls showQuestion. showQuestion builds the buttons through generateButtons, a tap
 * calls ans, and ans schedules showQuestion again through a Handler, so questions loop until the
 * count is reached. Outside mistakes mode, wrong answers are appended to a ";"-separated list in
 * shared preferences and collected for the result screen.
 */
package com.jaltevel.russianaccent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * generateButtons rebuilds the buttons and correct for each question, and ans reads them, so the
 * two must always refer to the same question.
 */
public class AccentSelectActivity extends Activity{
    /**
     * The editor is obtained once in onCreate and reused for every mistake written in ans.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Each entry marks its stressed vowel by writing it in uppercase and every other letter in
     * lowercase. A candidate in generateButtons only matches when the entry's single uppercase
     * letter sits on one of the ten vowels it recognises.
     */
    public static final String[] words = new String[]{
            "агЕнт",
            "агронОмия",
            "акрОполь",
            "алкогОль",
            "алфавИт",
            "Амфора",
            "анАлог",
            "анАтом",
            "анонИм",
            "апокАлипсис",
            "апострОф",
            "арАхис",
            "аргумЕнт",
            "арЕст",
            "асимметрИя",
            "астрОлог",
            "астронОм",
            "атмосфЕра",
            "афЕра",
            "аэропОрты",
            "балОванный",
            "баловАть",
            "балУясь",
            "бАнты",
            "блАговест",
            "блуднИца",
            "бОроду",
            "бралА",
            "бралАсь",
            "бралИсь",
            "бралОсь",
            "брАлся",
            "бухгАлтеров",
            "бюрокрАтия",
            "валовОй",
            "вандАлы",
            "вдовствО",
            "вЕрба",
            "вернА",
            "вероисповЕдание",
            "ветеринАрия",
            "вЕчеря",
            "взапертИ",
            "взАпуски",
            "взялА",
            "взялАсь",
            "взятА",
            "взЯто",
            "взЯты",
            "включИм",
            "включИт",
            "включИшь",
            "включЁн",
            "включЁнный",
            "влилАсь",
            "вОвремя",
            "вОгнутый",
            "водопровОд",
            "воздухопровОд",
            "ворвалАсь",
            "воспринялА",
            "воспроизведЕние",
            "воссоздалА",
            "вручИт",
            "вручИшь",
            "втрИдорога",
            "вчистУю",
            "газопровОд",
            "гастронОмия",
            "гегемОния",
            "гЕнезис",
            "гЕрбовый",
            "гипОтеза",
            "гналА",
            "гналАсь",
            "гнАли",
            "гнАло",
            "гомеопАтия",
            "граждАнство",
            "грошОвый",
            "давнИшний",
            "дефИс",
            "децимЕтр",
            "диалОг",
            "диспансЕр",
            "добелА",
            "добралА",
            "добралАсь",
            "довезЁнный",
            "дОверху",
            "дОгмат",
            "договОр",
            "договорЁнность",
            "дождалАсь",
            "дозвонИтся",
            "дозвонЯтся",
            "дозИровать",
            "докраснА",
            "докумЕнт",
            "донЕльзя",
            "дОнизу",
            "досУг",
            "дОсуха",
            "дОсыта",
            "дотрОнуться",
            "доцЕнт",
            "дремОта",
            "духовнИк",
            "евАнгелие",
            "еретИк",
            "жалюзИ",
            "ждалА",
            "жилОсь",
            "завИдно",
            "завсегдАтай",
            "зАгнутый",
            "зАгодя",
            "зАдал",
            "задалА",
            "зАдали",
            "зАдало",
            "задОлго",
            "закУпорив",
            "закУпорить",
            "зАнял",
            "занялА",
            "зАняло",
            "занятА",
            "зАнятый",
            "запертА",
            "запломбировАть",
            "зАсветло",
            "заселЁн",
            "зАтемно",
            "звалА",
            "звонИм",
            "звонИт",
            "звонИшь",
            "зимОвщик",
            "злОба",
            "знАмение",
            "знАчимость",
            "знАчимый",
            "зубчАтый",
            "игУмен",
            "идеОлог",
            "иерОглиф",
            "избалОванный",
            "избаловАть",
            "Издавна",
            "издрЕвле",
            "изобретЕние",
            "изОгнутый",
            "Иконопись",
            "Иксы",
            "импЕрский",
            "инАче",
            "инстИнкт",
            "инсУльт",
            "исключИт",
            "Искоса",
            "Искра",
            "искривИться",
            "Исстари",
            "исчЕрпать",
            "кАмбала",
            "каталОг",
            "каучУк",
            "кАшлянуть",
            "квартАл",
            "кедрОвый",
            "киломЕтр",
            "клАла",
            "клАли",
            "клАло",
            "клЕить",
            "коклЮш",
            "кОмпас",
            "кОнусов",
            "кОнусы",
            "кормЯщий",
            "корЫсть",
            "крАлась",
            "крАны",
            "красИвее",
            "красИвейший",
            "кремЕнь",
            "кренИтся",
            "кровоточАщий",
            "кровоточИть",
            "кУхонный",
            "лгалА",
            "лЕкторов",
            "лЕкторы",
            "лилА",
            "лилАсь",
            "ловкА",
            "ломОта",
            "ломОть",
            "лубОчный",
            "лыжнЯ",
            "магазИн",
            "мАркетинг",
            "мастерскИ",
            "медикамЕнты",
            "мЕльком",
            "мЕстностей",
            "метонИмия",
            "мозаИчный",
            "молОх",
            "молЯщий",
            "монолОг",
            "мусоропровОд",
            "мытАрство",
            "навЕрх",
            "навралА",
            "наговОр",
            "наделИт",
            "надОлго",
            "надорвалАсь",
            "нажИвший",
            "нажИлся",
            "нажитА",
            "назвалАсь",
            "назлО",
            "нАискось",
            "накренИт",
            "налИвший",
            "налилА",
            "налитА",
            "намЕрение",
            "нанЯвшийся",
            "наОтмашь",
            "нарвалА",
            "нарОст",
            "насорИт",
            "начАв",
            "начАвший",
            "начАвшись",
            "нАчал",
            "началА",
            "нАчали",
            "нАчало",
            "нАчат",
            "начатА",
            "нАчато",
            "нАчаты",
            "нАчатые",
            "нАчатый",
            "начАть",
            "нЕдруг",
            "недУг",
            "незадОлго",
            "некролОг",
            "нЕнависть",
            "ненадОлго",
            "нЕнецкий",
            "несказАнно",
            "нефтепровОд",
            "низведЁн",
            "низИна",
            "новоприбЫвший",
            "новорождЁнный",
            "новостЕй",
            "нОвости",
            "нОгтя",
            "обеспЕчение",
            "обетовАнный",
            "обзвонИт",
            "облегчИл",
            "облегчИт",
            "облегчИть",
            "облилАсь",
            "обнаружЕние",
            "обнялАсь",
            "обогналА",
            "ободралА",
            "ободренА",
            "ободрИть",
            "ободрИшься",
            "ободрЁн",
            "ободрЁнный",
            "обострИть",
            "обострЁнный",
            "объезднОй",
            "одОбренный",
            "одолжИт",
            "озвУчение",
            "озлОбить",
            "озлОбленный",
            "ознакОмленный",
            "оклЕить",
            "окружИт",
            "оперИться",
            "опломбировАть",
            "опОшлят",
            "определЁн",
            "оптОвый",
            "освЕдомить",
            "освЕдомиться",
            "освЕдомишься",
            "осведомлЁнный",
            "остриЁ",
            "осужденА",
            "отбылА",
            "отдАв",
            "отдалА",
            "отключЁнный",
            "откУпорил",
            "откУпорить",
            "Отнял",
            "отнялА",
            "Отняли",
            "Отняло",
            "отозвалА",
            "отозвалАсь",
            "оторвалА",
            "Отраслей",
            "Отрочество",
            "оценЁнный",
            "пАмятуя",
            "партЕр",
            "пАсквиль",
            "патриАрхия",
            "перезвонИт",
            "перекрОенный",
            "перелилА",
            "пЕтля",
            "петлЯ",
            "пиццерИя",
            "платО",
            "плЕсневеть",
            "плодоносИть",
            "пломбировАть",
            "повторИт",
            "повторЁнный",
            "поделЁнный",
            "подзаголОвок",
            "поднЯв",
            "подчистУю",
            "позвалА",
            "позвонИт",
            "позвонИшь",
            "поИмка",
            "поискОвый",
            "полилА",
            "положИл",
            "положИть",
            "полтергЕйст",
            "понЯв",
            "понЯвший",
            "пОнял",
            "понялА",
            "портфЕль",
            "пОручни",
            "послАла",
            "предвосхИтить",
            "премировАть",
            "прибЫв",
            "прИбыл",
            "прибылА",
            "прИбыло",
            "приговОр",
            "прИдал",
            "придалА",
            "прИдали",
            "прИдало",
            "придАное",
            "призЫв",
            "прИкус",
            "принУдить",
            "прИнял",
            "прИняли",
            "прИнят",
            "принятА",
            "прИнято",
            "прИняты",
            "прИнятый",
            "принЯть",
            "приручЁнный",
            "прогИб",
            "прожИвший",
            "прозорлИва",
            "проторЁнный",
            "процЕнт",
            "псевдонИм",
            "пулОвер",
            "пургА",
            "пУстошь",
            "пУстынь",
            "путепровОд",
            "рАджа",
            "развитОй",
            "ракУшка",
            "рАпорт",
            "рвалА",
            "ревЕнь",
            "рОвненько",
            "рОзги",
            "сабО",
            "сантимЕтр",
            "сверлИт",
            "сверлИшь",
            "свЁкла",
            "сегмЕнт",
            "сЕтчатый",
            "сирОт",
            "сирОты",
            "слИвовый",
            "снялА",
            "снятА",
            "сОгнутый",
            "создАвший",
            "создАл",
            "создалА",
            "сОздало",
            "созданА",
            "созЫв",
            "сорИт",
            "сосредотОчение",
            "средАм",
            "срЕдства",
            "срЕдствами",
            "стАтуя",
            "столЯр",
            "табУ",
            "тАинство",
            "тамОжня",
            "танцОвщица",
            "тигрОвый",
            "толИка",
            "тОртов",
            "тОрты",
            "тОтчас",
            "тошнотА",
            "трубопровОд",
            "трУбчатый",
            "тУфля",
            "убралА",
            "убыстрИть",
            "углубИть",
            "уговОр",
            "узаконЕние",
            "украИнский",
            "укрепИт",
            "умЕрший",
            "упорЯдочение",
            "упрОчение",
            "факсИмиле",
            "фенОмен",
            "фетИш",
            "флюорогрАфия",
            "ходАтайство",
            "хозЯева",
            "христианИн",
            "цемЕнт",
            "цЕнтнер",
            "цепОчка",
            "чЕрпать",
            "чИстильщик",
            "шАрфы",
            "шофЁр",
            "щавЕль",
            "щемИт",
            "щИколотка",
            "щЁлкать",
            "Экскурс",
            "экспЕрт",
            "электропрОвод"
    };
    /**
     * Index of the button holding the right answer; set in generateButtons, read in ans.
     */
    int correct = 0;
    /**
     * Number of questions in the session, from the "wNumber" extra; the default 0 means the quiz
     * never ends.
     */
    int wNumber = 0;
    /**
     * Questions shown so far; only incremented when wNumber is above 0.
     */
    int pNumber = 0;
    /**
     * Index into words of the current question, or -1 in mistakes mode, where ans never reads it.
     */
    int nowWordID = 0;
    /**
     * Words answered wrongly during this session, handed to TestResultActivity at the end.
     */
    List<String> mistakeWords = new ArrayList<String>();
    /**
     * Answer buttons of the current question in creation order, so a button's id equals its index
     * here.
     */
    List<Button> buttons = new ArrayList<Button>();

    /**
     * When true, questions come from mistakeWordsString instead of words, and wrong answers are
     * not recorded again.
     */
    boolean mistakesMode = false;
    /**
     * Expected in the form ans writes to "misw": a leading ";" followed by ";"-separated entries.
     */
    String mistakeWordsString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accent_select);
        // MODE_PRIVATE keeps the "prfs" file private to this app. The "misw" key holds the
        // accumulated mistake list.
        settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        editor = settings.edit();
        Intent in = getIntent();
        wNumber = in.getIntExtra("wNumber",0);
        mistakesMode = in.getBooleanExtra("mistakesMode",false);
        mistakeWordsString = in.getStringExtra("mistakeWords");
        // Only the first question is shown from here; later ones come from the Handler in ans.
        showQuestion();
    }

    void showQuestion() {
        // For a limited session this is pNumber >= wNumber; with wNumber 10, pNumber reaches 10
        // while the tenth question is shown, so the next call opens the results.
        if (pNumber > wNumber-1&&wNumber>0) {
            Intent in = new Intent(AccentSelectActivity.this, TestResultActivity.class);
            in.putStringArrayListExtra("mistake_words", (ArrayList<String>) mistakeWords);
            in.putExtra("wNumber", wNumber);
            // The activity is not finished here, so it stays on the back stack beneath the result
            // screen.
            startActivity(in);
        } else {
            Random randomGenerator = new Random();
            if (mistakesMode) {
                // Drops the leading ";" and splits, e.g. ";агЕнт;дефИс" gives {"агЕнт", "дефИс"};
                // this needs a non-null string holding at least one entry.
                String[] wrds = mistakeWordsString.substring(1).split(";");
                // -1 marks that the word did not come from words, which is why ans skips the
                // recording branch in this mode.
                nowWordID = -1;
                generateButtons(wrds[randomGenerator.nextInt(wrds.length)]);
            } else {
                // Picks uniformly with replacement, so a word can come up more than once in a
                // session.
                nowWordID = randomGenerator.nextInt(words.length);
                generateButtons(words[nowWordID]);
            }
            if (wNumber>0) {
                // Incremented before the title is set, so the title counts the question now on
                // screen: "Слово 3 из 10" means word 3 of 10.
                pNumber++;
                setTitle("Слово " + String.valueOf(pNumber) + " из " + String.valueOf(wNumber));
            }else
                setTitle("Выберите правильное ударение");
        }
    }

    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            // Display.getSize only exists from API level 13; older devices throw NoSuchMethodError
            // and fall back on the deprecated getWidth and getHeight.
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    @SuppressLint("NewApi")
    void generateButtons(String inp) {
        // Lowercasing removes the stress mark so each vowel can be uppercased in turn to form a
        // candidate.
        String word=inp.toLowerCase();
        LinearLayout ll = (LinearLayout) findViewById(R.id.buttons);
        // Both the layout and the list are cleared, so buttons and ids from the previous question
        // cannot remain.
        ll.removeAllViews();
        buttons.clear();
        // Counts vowels found so far; it becomes each button's id and its index in buttons.
        int n = 0;
        for (int i = 0; i < word.length(); i++) {
            char l = word.charAt(i);
            // Only these ten lowercase Russian vowels can carry stress, so each gets a button;
            // consonants are skipped.
            if (l == 'у' || l == 'е' || l == 'ы' || l == 'а' || l == 'о' || l == 'э' || l == 'я' || l == 'и' || l == 'ю' || l == 'ё') {
                Button myButton = new Button(this);
                // For "агЕнт" the lowercase word is "агент", giving candidates "Агент" (id 0) and
                // "агЕнт" (id 1).
                String varStr = word.substring(0, i) + word.substring(i, i + 1).toUpperCase() + word.substring(i + 1);
                myButton.setText(makeAccent(varStr));
                myButton.setId(n);
                // Exact comparison with the original entry; in the example above id 1 matches, so
                // correct becomes 1.
                if (inp.equals(varStr))
                    correct = n;
                Display display = getWindowManager().getDefaultDisplay();
                Point size = getDisplaySize(display);
                myButton.setBackgroundResource(R.drawable.button_holo);
                // Each button is one 7.5th of the screen height, e.g. 1920 px gives 256 px.
                myButton.setHeight((int) Math.floor(size.y/7.5));
                // Adding the button to both the layout and the list in the same step keeps view
                // order, list index and id aligned.
                ll.addView(myButton);
                buttons.add(myButton);
                myButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ans(view.getId());
                    }
                });
                n++;
            }
        }
    }
    void ans(int id){
        // Created on the UI thread, so the delayed message runs showQuestion there once the
        // highlight has been seen.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage (Message msg) {
                showQuestion();
            }
        };
        // Replaces every listener with a no-op, so taps during the delay are ignored; a second tap
        // would otherwise call ans again and schedule an extra question, skewing pNumber.
        for(int i=0;i<buttons.size();i++)
            buttons.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });

        // A correct answer only turns that button green and moves on after 800 ms.
        if(id==correct){
            buttons.get(id).setBackgroundResource(R.drawable.btn_correct);
            mHandler.sendEmptyMessageDelayed(0, 800);
        }else{
            // Skipped in mistakes mode, where nowWordID is -1 and words[-1] would be out of range.
            if(!mistakesMode) {
                Log.v("MainActivity",settings.getString("misw", "")+";"+words[nowWordID]);
                mistakeWords.add(words[nowWordID]);
                // Appending ";" plus the word builds the leading-separator format that
                // showQuestion strips; the same word can be stored several times, and commit
                // writes synchronously.
                editor.putString("misw",settings.getString("misw", "")+";"+words[nowWordID]);
                editor.commit();
            }
            // The tapped button turns red and the right one green, and the longer 1500 ms delay
            // leaves time to read the correct stress.
            buttons.get(id).setBackgroundResource(R.drawable.btn_mistake);
            buttons.get(correct).setBackgroundResource(R.drawable.btn_correct);
            mHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }
    /**
     * Turns the uppercase-marked form into display text: lowercase letters with a combining acute
     * accent after each uppercase letter, so "агЕнт" becomes "аге́нт".
     */
    public static String makeAccent(String word)
    {
        String out = word.toLowerCase();
        for(int i=0;i<word.length();i++)
            if(Character.isUpperCase(word.charAt(i)))
                out = out.substring(0,i+1)+'\u0301' + out.substring(i+1);
        return out;
    }
}
