package com.jaltevel.russianaccent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Dictionary screen that lists AccentSelectActivity.words with accent marks, filtered by prefix,
 * and can look up one word's accent online.
 */
public class SlovarActivity extends Activity {

    LinearLayout ll;
    TextView searchField;
    /**
     * Holds the online lookup result, written by the worker thread through setAccent. An empty
     * string means no answer has arrived yet.
     */
    volatile String gramAccent = "";

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slovar);

        ll = (LinearLayout) findViewById(R.id.wordz);
        // An empty filter lists every word.
        showWords("");

    // Обрабатываем поле поиска
        searchField = (EditText)findViewById( R.id.searchField );

        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {

                // Every edit clears the list and rebuilds it from the whole word array.
                showWords(editable.toString());
                searchField.clearFocus();
            }

            public void beforeTextChanged(CharSequence s,int start, int count,int after){

            }

            public void onTextChanged(CharSequence s,int start,int before,int count)
            {


            }
        });

        //убираем фокус с окна поиска
            searchField.clearFocus();


    }

    @SuppressLint("ResourceAsColor")
         private void showWords(String filter) {

             //очищаем ll от старого содержимого
             ll.removeAllViews();

             // Проходимся по массиву слов
             // Если фильтр отсутствует - выводим все слова
             if (filter=="") {
             for (int i = 0; i < AccentSelectActivity.words.length; i++) {
                 TextView tv = new TextView(this);
                 tv.setText(AccentSelectActivity.makeAccent(AccentSelectActivity.words[i]));
                 tv.setTextSize(18);

                 ll.addView(tv);
             }
         }
             //иначе выводим те слова, которые начинаются с filter
             else {

                 for (int i = 0; i < AccentSelectActivity.words.length; i++) {
                     // Case-insensitive prefix match, since both sides are lowercased.
                     if (AccentSelectActivity.words[i].toLowerCase().startsWith(filter.toLowerCase())) {
                         TextView tv = new TextView(this);
                         tv.setText(AccentSelectActivity.makeAccent(AccentSelectActivity.words[i]));
                         tv.setTextSize(18);
                         ll.addView(tv);
                     }
                 }
             }

              // The online lookup button is only added once the filter has at least two
              // characters.
              if (filter.length() >= 2) {

                  Button clarifyButton = new Button(this);
                  clarifyButton.setText("Уточнить ударение «" + filter + "» в интернете");

                  clarifyButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {

                          //чистим строку
                          setAccent("");
                          // The request runs off the calling thread, and the wait below joins
                          // it for up to 5 seconds.
                          Thread thread = new Thread(new Runnable() {
                              public void run()  {
                                  try {
                                      // If this throws, setAccent is never called, and the wait
                                      // ends with the thread.
                                      setAccent( getAccentFromGramota(filter) );
                                           }
                                  catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          });
                          thread.start();

                          //ожидаем ответ от сайта
                          try {
                              thread.join(5000);
                          } catch (InterruptedException e) {
                              e.printStackTrace();
                          }
                          // если нет ответа в течении 5 секунд
                          if (gramAccent == "")
                          {
                              gramAccent = "Ошибка!";
                          }

                          //подготовили диалоговое окно
                          AlertDialog alertDialog = new AlertDialog.Builder(SlovarActivity.this).create();
                          // Устанавливаем заголовок
                          alertDialog.setTitle("Ударение");
                          // Задаем основной текст
                          alertDialog.setMessage(gramAccent);
                          // Отображаем диалоговое окно
                          alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                              // Функция будет вызвана при нажатии на кнопку
                              public void onClick(DialogInterface dialog, int which) {
                              }
                          });
                          alertDialog.show();

                      }
                  });
                  ll.addView(clarifyButton);
              }

         }


    /**
     * Fetches the dictionary page for the word, takes the first bold entry and returns the filter
     * with an acute mark added. Any request error leaves the page empty, which gives "Слово не
     * найдено!".
     */
    protected String getAccentFromGramota(String filter) throws UnsupportedEncodingException {

        String page = ""; //страница
        // The word is percent-encoded from its windows-1251 bytes, not UTF-8.
        // The system property gramota.url, when set, points the look-up at another site.
        String urlString = System.getProperty("gramota.url", "http://pda.gramota.ru/") + "?action=dic&word=" + URLEncoder.encode(filter,"windows-1251");

        HttpClient httpclient = new DefaultHttpClient();
        try {

            // Prepare a request object
            HttpGet httpget = new HttpGet(urlString);

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);
            // Examine the response status
            StatusLine statusLine = response.getStatusLine();
            // A non-200 status is thrown and caught below, leaving the page empty.
            if (statusLine.getStatusCode() != 200) {
                // Closes the connection
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }

            ByteArrayOutputStream content= new ByteArrayOutputStream();
            //Read data from Http Response
            response.getEntity().writeTo(content);
            content.close();

            //convert byte[] to string
            page = content.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the client's connections
            httpclient.getConnectionManager().shutdown();
        }

        //полученная страница

        //ищем в ней слово с расставленным ударением по маске
        String accent = "";
        // The non-greedy group stops at the first </b> after the matching div.
        Pattern pattern = Pattern.compile("<div style=\"padding-left:10px\"><b>(.*?)</b>");
        Matcher matcher = pattern.matcher(page);
        if (matcher.find()) {
            accent= matcher.group(1);
        }

        //посмотрим в найденном слове, есть ли фрагмент тэга, которого быть не должно
        int accentn =accent.indexOf("<");
        //если всё-таки нашли
        String out = "Слово не найдено!";
        // The index of the first '<' in the matched text is used as a position in filter, so both
        // must have the same letters before it. For example, index 3 on "молоко" gives "моло" +
        // U+0301 + "ко". An entry whose tag lies past the end of filter is another word.
        if (accentn!=-1 && accentn < filter.length())
        {
            //ставим после этой позиции знак ударения
            out = filter.substring(0,accentn+1)+'\u0301'+filter.substring(accentn+1);
        }

        return out;
    }

    protected void setAccent(String acc)
    {
        gramAccent = acc;
    }
}
