package com.jaltevel.russianaccent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Shows the score and the mistaken words as an HTML page.
 */
public class TestResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_result);

	    WebView wb=(WebView)findViewById(R.id.webView);

	    Intent it = getIntent();
	    // This extra must be present, because its size is subtracted from wNumber. For example,
	    // wNumber 10 with 3 mistakes gives "7 из 10".
	    ArrayList<String> mistake = it.getStringArrayListExtra("mistake_words");
	    int wNumber = it.getIntExtra("wNumber", 0);
	    
        //попробуем сформировать страницу
	    String page= "<body><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>";
	    //вставляем заголовок, количество правильно определённых слов из всего
	    page += "<h2>Правильных ответов: "+String.valueOf(wNumber-mistake.size())+" из "+String.valueOf(wNumber)+"</h2>";
	    //потом если mistake_words.size()!=0 - просетить все слова и проставить в них ударение
	    // и всё это выкинуть на страницу через тэги <p>
	    // иначе поздравить с победой ^_^ 
	    
	    if (mistake.size()!=0)
	    {
		    page += "<h3>Вы допустили ошибки в словах:</h3>";
		    for (int i=0;i<mistake.size();i++)
		    {	    	
		    	// Each word goes through makeAccent before it is added to the page.
		    	page += "<p>"+AccentSelectActivity.makeAccent(mistake.get(i))+"</p>";	    	
		    }
	    }
	    else 	    
	    	page +="<h3>Поздравляем!</h3>";
	    
	    page +="</body></html>";
	// то, что получили, пытаемся вывести на экран
	    
	    wb.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
	}

}
