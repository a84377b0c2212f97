/*
 * Serves as the app's start screen, sending the user to AccentSelectActivity in normal, test or
 * mistakes mode, or to SlovarActivity. It keeps two values in the private preferences file "prfs":
 * "testNumber", the word count for tests, and "misw", the string of recorded mistake words. The
 * options menu opens a dialog that edits testNumber, or clears misw. Both are read through
 * settings and written through editor, which onCreate must set before any handler runs.
 */
package com.jaltevel.russianaccent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.ads.AdView;

public class MainActivity extends Activity {
	
  public static final String PREFS_NAME = "prfs";
  SharedPreferences settings;
  // Объект для редактирования параметров
  SharedPreferences.Editor editor;

  private AdView adView;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


      // Загружаем параметры
    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Объект для редактирования параметров
    editor = settings.edit();
    
		// Обработчик кнопки Старт
		Button start_Button = (Button)findViewById(R.id.ButtonStart); 
		// Start sends a word count of 0, while Test sends the saved testNumber.
		start_Button.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent in = new Intent(MainActivity.this, AccentSelectActivity.class);
				in.putExtra("wNumber", 0);
				startActivity(in);
				
			}
		});
		
		// Обработчик кнопки Тест
		Button test_Button = (Button)findViewById(R.id.ButtonTest); 
		test_Button.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent in = new Intent(MainActivity.this, AccentSelectActivity.class);
				// When testNumber was never saved, the test uses 10 words, the same default the
				// settings dialog shows.
				in.putExtra("wNumber", settings.getInt("testNumber", 10));
				startActivity(in);
			}
		});
		
		// Обработчик кнопки Словарь
		Button slovar_Button = (Button)findViewById(R.id.ButtonSlovar); 
		slovar_Button.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent in = new Intent(MainActivity.this, SlovarActivity.class);
				startActivity(in);
			}
		});
		
		// Обработчик кнопки Мои ошибки
		Button mistakes_Button = (Button)findViewById(R.id.ButtonMistakes); 
		mistakes_Button.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				
				// An empty "misw" means no mistakes are recorded, so only a toast is shown and no
				// activity starts.
				String m = settings.getString("misw", "");
		        if (m.length()==0) 
		        	Toast.makeText(getApplicationContext(), "Вы не допускали ошибок", Toast.LENGTH_SHORT).show();
		        else {
		        		Intent in = new Intent(MainActivity.this, AccentSelectActivity.class);
		        		in.putExtra("mistakesMode", true);
		        		// The whole saved string is handed over unchanged, so AccentSelectActivity
		        		// receives it as stored.
		        		in.putExtra("mistakeWords", m);
		        		in.putExtra("wNumber", settings.getInt("testNumber", 0));
		        		startActivity(in);
	        		}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	

	@Override 
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()) {
		case  R.id.menu_settings:
			showSetting();
			return true;
		// Clearing stores an empty string rather than removing the key, so the Mistakes button
		// then shows its toast.
		case R.id.menu_clear:
			editor.putString("misw", "");
			editor.commit();
		default:
	    		return super.onOptionsItemSelected(item);
		}
	}
		
	void showSetting() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Количество тестов");
		alert.setMessage("Введите количество слов для тестирования");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		// The field starts with the current value, so confirming without editing keeps it.
		input.setText(String.valueOf(settings.getInt("testNumber", 10)));
		alert.setView(input);

		alert.setPositiveButton("Выбрать", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  String value = input.getText().toString();
		  try {
			  // Input that is not an integer, such as "abc", throws and is ignored, leaving the
			  // old testNumber. Zero or negative numbers are stored as entered. commit then runs
			  // either way.
			  editor.putInt("testNumber", Integer.parseInt(value));
		  }
		  catch (Exception e) {
		  }
		  // Сохраняем значения параметров
		  editor.commit(); 
		   
		}
		});

		alert.setNegativeButton("Отмена",	new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
		   // Canceled.
		}
		});

		alert.show();
	}

}
