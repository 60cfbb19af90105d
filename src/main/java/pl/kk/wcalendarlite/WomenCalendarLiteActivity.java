/*
 * Runs the main calendar screen. onCreate reads preferences to set the locale and the colour
 * layout, restores the selected date, and builds a Database, a CalendarAdapter over it, and a
 * CalendarGridManager that draws the grid and sends cell touches back to onTouch. Two Calendars
 * are shared by every handler: m_selectedDay, the day the user picked, and m_currentMonth, kept on
 * day 1 of the month shown. A touch on a cell selects it and starts a timer that opens the context
 * menu on the UI thread. A horizontal swipe changes the month. The menu adds or removes period and
 * sex events through the adapter and then reloads the grid. Preferences, chart, help and about
 * screens are started as separate activities, and onActivityResult picks the follow-up by request
 * code.
 */
package pl.kk.wcalendarlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Timer;
import java.util.TimerTask;

import pl.kk.wcalendarlite.calendar.CalendarAdapter;
import pl.kk.wcalendarlite.calendar.CalendarEvent;
import pl.kk.wcalendarlite.calendar.CalendarGridManager;
import pl.kk.wcalendarlite.calendar.CalendarItem;
import pl.kk.wcalendarlite.chart.ChartActivity;
import pl.kk.wcalendarlite.common.Log;
import pl.kk.wcalendarlite.common.Utils;
import pl.kk.wcalendarlite.database.DataRowEvents;
import pl.kk.wcalendarlite.database.Database;
import pl.kk.wcalendarlite.database.base.DataTable;

/**
 * The activity is itself the touch listener. It passes itself to CalendarGridManager so that
 * touches on day cells reach onTouch, where the long-press and swipe logic lives.
 */
public class WomenCalendarLiteActivity extends Activity implements View.OnTouchListener
{
  // KONSTANTY WYKORZYSTYWANE PODCZAS WYŒWIETLANIA MENU
  private static final int CTX_MENU_DELAY = 600; // czas w milisekundach po którym nast¹pi wygenerowanie menu kontekstowego w przypadku gdy u¿ytkownik przytrzyma przycisk myszki
  private static final int CTX_MENU_ID = 1000;
  /**
   * onContextItemSelected tells menu entries apart by these item ids. buildContextMenu adds only
   * one id from each add/remove pair, so a menu never offers both adding and removing the same
   * event type.
   */
  private static final int CTX_MENU_ITEM_ADD_PERIOD_ID = 1001;
  private static final int CTX_MENU_ITEM_REMOVE_PERIOD_ID = 1002;
  private static final int CTX_MENU_ITEM_ADD_EVENT_SEX_ID = 1003;
  private static final int CTX_MENU_ITEM_REMOVE_EVENT_SEX_ID = 1004;
  
  // STAÊ OKREŒLAJ¥CE NUMER IDENTYFIKACYJNY OKNA
  private static final int ACTIVITY_PREFS_ID = 1;
  /**
   * Request codes checked in onActivityResult. The about screen uses ACTIVITY_ABOUT_ID only on
   * first launch, so its return can trigger first-run setup.
   */
  private static final int ACTIVITY_ABOUT_ID = 2;
  /**
   * The chart request code lets onActivityResult show a warning when the chart screen reports that
   * it had nothing to display.
   */
  private static final int ACTIVITY_CHART_ID = 3;
  
  // KONSTANTY DOTYCZ¥CE OBS£UGI ZDARZEÑ EKRANOWYCH
  private static final int MIN_MOVE_TO_SWIPE_DISTANCE = 80; // minimalna odleg³oœæ w trakcie przesuniêcia przycisu myszki, powy¿ej której bêdzie wykonywana akcja "przesuniêcie widoku"

  /**
   * The threshold is half of MIN_MOVE_TO_SWIPE_DISTANCE. A drag of 40 to 80 pixels therefore
   * cancels the pending context menu without changing the month, while any swipe has already
   * cancelled it.
   */
  private static final int MIN_MOVE_TO_STOP_CLICK_EVENT = 40; // minimalna odleg³oœæ w trakcie przesuniêcia przycisu myszki, powy¿ej której zostanie anulowana akcja w menu kontekstowym (przyk³adowo "klikniêcie przysisku myszki i przytrzymanie")
  
  // OBIEKT REPREZENTUJ¥CY BAZÊ DANYCH, UMOZLIWIAJ¥CY DOSTÊP DO ZAPISÓW I TABEL
  private Database m_db = null;
  
  // GRID MANAGER, OBIEKT ODPOWIEDZIALNY ZA GENEROWANIE WIDOKU
  private CalendarAdapter m_adapter;
  
  // GRID MANAGER, OBIEKT ODPOWIEDZIALNY ZA AKTUALIZACJE WIDOKU NA PODSTAWIE DANYCH Z ADAPTERA
  private CalendarGridManager m_grid;
  
  // HANDLER
  private Handler m_handler = new Handler();
  
  // ZMIENNA INTERPRETUJACA DOTYK EKRANU
  private float m_dTouchDownX = 0;
  /**
   * These hold the ACTION_DOWN position. MOVE and UP subtract the current position from them, so a
   * positive X difference means the finger moved left.
   */
  private float m_dTouchDownY = 0;
  
  // OBIEKT TYPU TIMER, WYKORZYSTYWANY DO URUCHOMIENIA MENU KONTEKSTOWEGO W CZASIE
  private Timer m_timerToRunContextMenu;
  
  // VIEW W KTÓRY KLIKNIÊTO KONIECZNY DO POIERANIA NA POTRZEBY TWORZENIA MENU CONTEKSTOWEGO
  private View m_ctxMenuCurrentView = null;
  
  // FOOTER
  private Button m_btnCurrenMonth = null;
  /**
   * The footer text is cleared whenever the month button is refreshed. A touch on a day then
   * refills it with that day's cycle number.
   */
  private TextView m_tvFoterDescription = null;
  
  // ZMIENNA OKAREœLAJ¥CA CZY APLIKACJA URUCHOMIONA JEST PO RAZ PIERWSZY (WYBRANE PRZEZ U¯YTKOWNIKA)
  private boolean m_fIsApplicationFirstLaunch = false;
  
  // ZMIENNA OKAREºLAJ¥CA, ¯E APLIKACJA ZOSTA£A AKTUALIZOWANA
  private boolean m_fIsApplicationUpdate = false;
  
  // DOMYŒLNA LOKALIZACJA
  private static Locale m_defaultLocale = null;
  
  // AKTUALNIE USTAWIONA LOKALIZACJA
  private Locale m_currentLocale = null;
  
  // WEWN¥RZNA LICZNIKI WSKAZUJ¥CE NA AKTUALN¥ MIESI¥C I DZIEÑ
  private Calendar m_selectedDay = Calendar.getInstance();
  /**
   * The day of the month stays at 1 here: the constructor sets it, restoring sets it, and the only
   * other changes are month steps. Adding a month to day 1 never clamps, whereas Jan 31 + 1 month
   * would land on the last day of February.
   */
  private Calendar m_currentMonth = Calendar.getInstance();
  
  // KONSTRUKTOR
  public WomenCalendarLiteActivity()
  {
    // This runs before onCreate, so m_currentMonth starts on day 1 of the current month even when
    // no state is restored.
    m_currentMonth.set(Calendar.DATE, 1);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // With false as the last argument, setDefaultValues writes the XML defaults only if they have
    // not been applied before. Reads below then see stored values, and the literal fallbacks are
    // used only for keys the XML lacks.
    super.onCreate(savedInstanceState);
        
    // ustawienie domyœlnych preferencji przy uruchomieniu w celu ich póŸniejszej obs³ugi
    PreferenceManager.setDefaultValues(this, R.xml.settings, false);
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    
    // PROCEDURE SPRAWDZAJ¥CA POPRAWNOŒÆ URUCHOMIENIA APLIKACJI NA PODSTAWIE SPRAWDZENIA J¥ JAKO NOWEJ LUB UPDATE-OWEJ
    checkVersionOfApplication(pref);
    
    // USTAWIENIE LOKALIZACJI PRZED UTWORZENIEM LAYOUT
    setLanguage(pref);
    
    // USTAWIENIE TEMATYKI ORAZ WPROWADZENIE NIEZBÊDNYCH DANYCH DO KLASY CalendarTemplate
    setLayout(pref);
        
    // ustawienie banerów
    setBaners(pref);
        
    // This reads the [year, 0-based month, day] array written by onSaveInstanceState.
    // m_currentMonth is rebuilt from the same year and month, pinned to day 1.
    if (savedInstanceState != null)
    {
      int[] aiDate = savedInstanceState.getIntArray("SelectedDate");
      if (aiDate.length == 3)
      {
        m_selectedDay.set(Calendar.YEAR, aiDate[0]);
        m_selectedDay.set(Calendar.MONTH, aiDate[1]);
        m_selectedDay.set(Calendar.DATE, aiDate[2]);
        
        m_currentMonth.set(Calendar.YEAR, aiDate[0]);
        m_currentMonth.set(Calendar.MONTH, aiDate[1]);
        m_currentMonth.set(Calendar.DATE, 1);
      }
    }
    
    // aby kalendarz zawsze poprawnie wyœwietla³ móg³ wyœwietlaæ miesi¹ce, trzeba usun¹æ czêœæ odpowiedzialn¹ za czas
    m_selectedDay = Utils.removeTime(m_selectedDay);
    
    // utworzenie obiektu bazy danych
    m_db = new Database(this);
    
    // layout
    LinearLayout layoutMain = (LinearLayout)findViewById(R.id.lineralLayoutMain);
    
    // kontroler danych, czyli adapter
    m_adapter = new CalendarAdapter(this, m_db, m_selectedDay);
    
    // kontroler widoku kalendarza, czyli GridView
    m_grid = new CalendarGridManager(this, m_adapter, this, layoutMain);
    
    // przygotowanie reszty widoku
    prepareLayout();
    
    // update wartoœci kalendarza
    updateCalendar(false);
    
    // A first launch starts About for a result, and its return runs
    // initializeApplicationAtTheFirstLaunch. After an update, About is started without a result,
    // so no first-run setup follows.
    if (m_fIsApplicationFirstLaunch)
    {
      // wyœwietlimy informacjê o aplikacji
      Intent intent = new Intent(this, AboutActivity.class);
      intent.putExtra("showCloseButton", true);
      startActivityForResult(intent, ACTIVITY_ABOUT_ID);
    }
    else if (m_fIsApplicationUpdate)
    {
      Intent intent = new Intent(this, AboutActivity.class);
      intent.putExtra("showCloseButton", true);
      startActivity(intent);
    }
  }
  
  /*
   * Procedura sprawdza czy aplikacja uruchamiana jest po raz pierwszy lub po uruchomieniu innej wersji
   */
  private boolean checkVersionOfApplication(SharedPreferences a_pref)
  {
    // Case by case: an empty stored version marks a first launch and saves the current code. A
    // different stored version, e.g. "5" versus "6", runs Updater.performUpdate, and the new code
    // is saved only if that returns true, so a failed update is retried on the next start. Equal
    // versions return false and change nothing.
    boolean fResult = false;
    
    try
    {
      String sInstalledVersion = a_pref.getString("prefApplicationVersion", "");
      // versionCode is an int. Concatenating it to "" gives the string form that the stored
      // preference is compared against.
      String sCurrentVersion = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            
      if (sInstalledVersion.equals("")) // pierwszy start aplikacji
      {
        m_fIsApplicationFirstLaunch = true;
        Log.i("onCreate", "Application runs first time");
        fResult = true;
      }
            
      if (!sInstalledVersion.equals(sCurrentVersion)) // nowa wersja aplikacji
      {
        // On a first launch fResult is already true. Setting it again lets the save below run
        // without calling Updater.
        if (sInstalledVersion.equals(""))
          fResult = true; // aby pominac warunek if (fResult)
        else
        {
          if (Updater.performUpdate(this, a_pref, sInstalledVersion, sCurrentVersion))
          {
            m_fIsApplicationUpdate = true;
            Log.i("onCreate", "New version of application");            
            fResult = true;
          }
          else
            Log.i("onCreate", "Error in update");
            
        }
                
        // w razie sukcesu, zapamiêtaæ wartoœæ
        if (fResult)
        {
          // The version is written only after a first launch or a successful update, and commit
          // writes it synchronously.
          SharedPreferences.Editor ed = a_pref.edit();
          ed.putString("prefApplicationVersion", sCurrentVersion);
          ed.commit();
        }
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("onCreate", e.toString());
      fResult = false;
    }
    
    return fResult;
  }
  
  /*
   * Procedura inicjalizuje elementy niezbêdne do dzia³ania aplikacji
   */
  private void initializeApplicationAtTheFirstLaunch()
  {
    // Calendar.SUNDAY is 1, so subtracting 1 stores Sunday as "0" and Monday as "1". The value
    // comes from the default locale's first day of week. Pressing OK in the dialog then opens the
    // settings screen for a result.
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor ed = pref.edit();
    ed.putString("prefFirstDayOfWeek", "" + (m_selectedDay.getFirstDayOfWeek() - 1));
    ed.commit();
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.dialFirstSettingsTitle);
    builder.setMessage(R.string.dialFirstSettingsMessage);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {      
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        onMenuOptionItemSettingsClick();
      }
    });
    builder.show();
  }
  
  /*
   * Tutaj dokonuje siê dostosowanie elementów ekranu do tematyki
   */
  private void setLayout(SharedPreferences a_pref)
  {
    // Values other than "template_pink" and "template_red" fall through to the green layout.
    // CalendarTemplate receives the same string after the content view is set.
    String sTemplate = a_pref.getString("prefGraphicsTemplate", "template_pink");
    if (sTemplate.equals("template_pink"))
      setContentView(R.layout.calendar_layout_pink);
    else if (sTemplate.equals("template_red"))
      setContentView(R.layout.calendar_layout_red);
    else
      setContentView(R.layout.calendar_layout_green);
    
    CalendarTemplate.setCalendarTemplate(sTemplate, this);
  }
  
  private void setBaners(SharedPreferences a_pref)
  {
  }
  
  /*
   * Metoda do przerysowania ekranu aplikacji
   */
  private void updateCalendar(boolean a_fReloadAllData)
  {
    // uakluanienie danych, korzysta z adaptera - tylko w razie potrzeby (je¿eli ktoœ wywo³a od razu ustawienie true
    if (a_fReloadAllData)
      m_grid.reloadAllData();
    
    // przerysowanie ekranu
    m_grid.updateCalendar();
  }
  
  
    
  // PROCEDURY ODPOWIEDZIALNE ZA OBS£UGÊ WIDOKÓW
  
  /*
   * Procedura przygotowuj¹ca pozosta³ê widoki (stopka, przyciski stopki,itp)
   */
  private void prepareLayout()
  {
    // Both helpers look views up by id, so they only work after setLayout has called
    // setContentView.
    prepareCalendarDays();
    prepareButtons();
  }
  
  /*
   * Procedura wype³niaj¹ca nazwy dni tygodnia kalendarza
   */
  private void prepareCalendarDays()
  {
    // Each header cell is null-checked, so a layout may leave out any of them. Sunday's short name
    // goes into both Sunday ids.
    int iDayFormat = DateUtils.LENGTH_SHORT;
    TextView weekDay = null;
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarSunday_1);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.SUNDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarMonday);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.MONDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarTuesday);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.TUESDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarWednesday);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarThursday);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.THURSDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarFriday);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.FRIDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarSaturday);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.SATURDAY, iDayFormat));
    
    weekDay = (TextView)findViewById(R.id.textViewCalendarSunday_2);
    if (weekDay != null)
      weekDay.setText(DateUtils.getDayOfWeekString(Calendar.SUNDAY, iDayFormat));
  }
  
  /*
   * Procedura, która przygotowuje przyciski znajduj¹ce siê w stopce
   */
  private void prepareButtons()
  {
    // Every footer button shares onNavigateButtonsClick, which dispatches on the view id. Buttons
    // missing from the chosen layout are skipped.
    m_tvFoterDescription = (TextView)findViewById(R.id.tvFoterDescription);
    
    m_btnCurrenMonth = (Button)findViewById(R.id.btnCurrMonth);
    if (m_btnCurrenMonth != null)
    {
      m_btnCurrenMonth.setOnClickListener(onNavigateButtonsClick);
      
      actualizeCurrentMonthButton();
    }
    
    ImageButton btnNext = (ImageButton)findViewById(R.id.btnNextMonth);
    if (btnNext != null)
      btnNext.setOnClickListener(onNavigateButtonsClick);
    
    ImageButton btnPrev = (ImageButton)findViewById(R.id.btnPrevMonth);
    if (btnPrev != null)
      btnPrev.setOnClickListener(onNavigateButtonsClick);
      
    ImageButton btnSettings = (ImageButton)findViewById(R.id.footerImgBtnSettings);
    if (btnSettings != null)
      btnSettings.setOnClickListener(onNavigateButtonsClick);
    
    ImageButton btnHelp = (ImageButton)findViewById(R.id.footerImgBtnHelp);
    if (btnHelp != null)
      btnHelp.setOnClickListener(onNavigateButtonsClick);
        
    ImageButton btnReports = (ImageButton)findViewById(R.id.footerImgBtnReports);
    if (btnReports != null)
      btnReports.setOnClickListener(onNavigateButtonsClick);
  }

  /*
   * Procedura, która aktualizuje zawartoœæ przycisku odpowiedzialnego za wyœwietlanie aktualnego miesi¹ca
   */
  private void actualizeCurrentMonthButton()
  {
    if (m_btnCurrenMonth != null)
    {
      String sDate = "";
      
      // Calendar.MONTH is 0-based and indexes the short month-name array directly, so March gives
      // index 2. The label follows m_selectedDay, not m_currentMonth.
      sDate += getResources().getStringArray(R.array.arMonthsNamesShort)[m_selectedDay.get(Calendar.MONTH)];
      sDate += " " + m_selectedDay.get(Calendar.YEAR);
      
      m_btnCurrenMonth.setText(sDate);
      
      if (m_tvFoterDescription != null)
        m_tvFoterDescription.setText("");
    }
  }
  
  /*
   * Procedura, która wymusza przejscie do miesi¹ca wprzód
   */
  private void goToNextMonth()
  {
    // Example: selected Jan 31, shown month Jan 1 → Feb 1. Feb's maximum is 28 in a non-leap year,
    // so iDay becomes 28 and the selection becomes Feb 28. Without the min, DATE 31 in February
    // would roll over into March on a lenient Calendar.
    m_currentMonth.add(Calendar.MONTH, +1);
    // dzien nie moze przekroczyc liczby dni w nowym miesiacu
    int iDay = Math.min(m_selectedDay.get(Calendar.DATE), m_currentMonth.getActualMaximum(Calendar.DATE));
    m_selectedDay.set(Calendar.YEAR, m_currentMonth.get(Calendar.YEAR));
    m_selectedDay.set(Calendar.MONTH, m_currentMonth.get(Calendar.MONTH));
    m_selectedDay.set(Calendar.DATE, iDay);
    
    updateCalendar(false);
    
    // aktualizacja przycisku
    actualizeCurrentMonthButton();  
  }
  
  
  /*
   * Procedura, która wymusza przejscie do miesi¹ca wstecz
   */
  private void goToPrevMonth()
  {
    // This mirrors goToNextMonth. For example, Mar 31 steps back to Feb 28, or Feb 29 in a leap
    // year.
    m_currentMonth.add(Calendar.MONTH, -1);
    // dzien nie moze przekroczyc liczby dni w nowym miesiacu
    int iDay = Math.min(m_selectedDay.get(Calendar.DATE), m_currentMonth.getActualMaximum(Calendar.DATE));
    m_selectedDay.set(Calendar.YEAR, m_currentMonth.get(Calendar.YEAR));
    m_selectedDay.set(Calendar.MONTH, m_currentMonth.get(Calendar.MONTH));
    m_selectedDay.set(Calendar.DATE, iDay);
    
    updateCalendar(false);
    
    // aktualizacja przycisku
    actualizeCurrentMonthButton();
  }
  
  
  /*
   * Procedura wymuszaj¹ca uruchomienie po nacisniêcie przycisku myszki i przeuniêcie przycisu (tzw. swype)
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // Returning true for every action consumes the gesture, so the MOVE, UP and CANCEL events that
    // follow keep coming to this listener.
    switch (event.getAction())
    {
        
      case MotionEvent.ACTION_DOWN:
        m_dTouchDownX = event.getX();
        m_dTouchDownY = event.getY();
        
        // ustaiwnie timer-a tak aby otworzyl menu kontekstowe
        int iObjectId = Integer.parseInt(v.getTag().toString());
        CalendarItem item = (CalendarItem)m_grid.getItem(iObjectId); 
                
        m_selectedDay.set(Calendar.YEAR, item.getDate().get(Calendar.YEAR));
        m_selectedDay.set(Calendar.MONTH, item.getDate().get(Calendar.MONTH));
        m_selectedDay.set(Calendar.DATE, item.getDate().get(Calendar.DATE));
        
        v.requestFocus();
        
        actualizeCurrentMonthButton();
                
        // A new Timer is created on each touch-down. Its task runs on the timer's own thread and
        // posts to m_handler, which was created with the activity on the main thread, so the menu
        // opens on the UI thread after CTX_MENU_DELAY milliseconds unless a cancel comes first.
        m_timerToRunContextMenu = new Timer();
        m_timerToRunContextMenu.schedule(new TimerTaskToRunContextMenu(v), CTX_MENU_DELAY);
        
        // na wjœciu zaktualizowaæ stopkê o ewentualn¹ informacjê
        if (m_tvFoterDescription != null)
        {
          // Only a positive cycle number is shown, e.g. the cycle-day label followed by 14. A zero
          // or negative value clears the footer.
          if (item.getNumberOfDayInCycle() > 0)
          {            
            m_tvFoterDescription.setText(getString(R.string.strNumDayOfCycle) + " " + item.getNumberOfDayInCycle());
          }
          else
          {
             m_tvFoterDescription.setText("");
          }      
          
        }
        break;
        
      case MotionEvent.ACTION_MOVE:
        float dMoveX = m_dTouchDownX - event.getX();
        float dMoveY = m_dTouchDownY - event.getY();
        
        // Movement on either axis past 40 pixels cancels the timer, which drops its scheduled
        // task. A cancel after the task has already fired has no effect on a menu that is already
        // open.
        if ((Math.abs(dMoveX) > MIN_MOVE_TO_STOP_CLICK_EVENT || Math.abs(dMoveY) > MIN_MOVE_TO_STOP_CLICK_EVENT) && (m_timerToRunContextMenu != null))
          m_timerToRunContextMenu.cancel();
        
        break;
        
      case MotionEvent.ACTION_UP:
        
        if (m_timerToRunContextMenu != null)
          m_timerToRunContextMenu.cancel();
        
        // Only the horizontal distance decides a swipe. Down at x=300 and up at x=180 gives 120 >
        // 80, a leftward swipe, so the next month is shown. Up at x=380 gives -80, which does not
        // exceed 80, so nothing happens.
        dMoveX = m_dTouchDownX - event.getX();
        if (Math.abs(dMoveX) > MIN_MOVE_TO_SWIPE_DISTANCE)
        {
          if (dMoveX > 0)
            goToNextMonth();
          else
            goToPrevMonth();
        }
        break;

      // A cancelled gesture only stops the pending context menu. It does not change the month.
      case MotionEvent.ACTION_CANCEL:
        if (m_timerToRunContextMenu != null)
          m_timerToRunContextMenu.cancel();
        break;
                
      default:
        break;
    }
        
    return true;
  }
  
  /*
   * Obs³uga timer-a od onTouch
   */
  class TimerTaskToRunContextMenu extends TimerTask
  {
    /**
     * The touched view is kept so that the posted runnable can open the menu for that same cell.
     */
    View m_view = null;
    public TimerTaskToRunContextMenu(View a_w)
    {
      m_view = a_w;
    }
    
    @Override
    public void run()
    {
      m_handler.post(new RunnableClassToRunContextMenu(m_view));
    }
  }
  
  class RunnableClassToRunContextMenu implements Runnable
  {
    View m_view = null;
    
    public RunnableClassToRunContextMenu(View a_view)
    {
      m_view = a_view;
    }

    @Override
    public void run()
    {
      // openContextMenu leads to onCreateContextMenu for this view. A NullPointerException from it
      // is caught and dropped, so in that case the menu just does not appear.
      if (m_view != null)
      {
        try
        {
          openContextMenu(m_view);
        }
        catch (NullPointerException e)
        {
          
        }
      }
    }    
  }
  
  
  /*
   * Reakcja na wciœniêcie przycisków stopki ekranu
   */
  private View.OnClickListener onNavigateButtonsClick = new View.OnClickListener()
  {
    
    @Override
    public void onClick(View v)
    {
      switch (v.getId())
      {
        case R.id.btnPrevMonth :
          goToPrevMonth();
          break;
          
        case R.id.btnCurrMonth :
          // m_currentMonth already sits on day 1, so only its year and month move to today. The
          // selection takes today's year, month and day.
          Calendar date = Calendar.getInstance();
          
          m_selectedDay.set(Calendar.YEAR, date.get(Calendar.YEAR));
          m_selectedDay.set(Calendar.MONTH, date.get(Calendar.MONTH));
          m_selectedDay.set(Calendar.DATE, date.get(Calendar.DATE));
          
          m_currentMonth.set(Calendar.YEAR, date.get(Calendar.YEAR));
          m_currentMonth.set(Calendar.MONTH, date.get(Calendar.MONTH));
          
          updateCalendar(false);
          
          // aktualizacja przycisku
          actualizeCurrentMonthButton();
          break;
          
        case R.id.btnNextMonth :
          goToNextMonth();
          break;    
          
        case R.id.footerImgBtnHelp :
          startActivity(new Intent(WomenCalendarLiteActivity.this, HelpActivity.class));
          break;
          
        case R.id.footerImgBtnReports :
          // The chart screen is started for a result so its "noDataToDisplay" extra can be checked
          // on return. The same request is made from the options menu.
          startActivityForResult(new Intent(WomenCalendarLiteActivity.this, ChartActivity.class), ACTIVITY_CHART_ID);
          break;

        case R.id.footerImgBtnSettings :
          onMenuOptionItemSettingsClick();
          break;
      }      
    }
  };
    
  /*
   * Procedura zwraca informacje po wykonaniu i wystartowaniu innego okna dialogowego, u¿ywane przy np. oknie preferencji
   */
  @Override
  protected void onActivityResult(int a_iRequestCode, int a_iResultCode, Intent a_data)
  {
    super.onActivityResult(a_iRequestCode, a_iResultCode, a_data);
        
    // setLanguage and setLayout run only in onCreate, so a restart request relaunches this
    // activity with CLEAR_TOP and finishes the current one to apply the new locale or template.
    // Otherwise OK and CANCELED both reload all data, because events or settings may have changed
    // either way.
    if (a_iRequestCode == ACTIVITY_PREFS_ID)
    {
      // sprawdzenie, czy ustawienia by³y zmieniane i wymusza ponowne uruchomienie aplikacji
      boolean fRestartApp = false;
      
      if (a_data != null)
        fRestartApp = a_data.getBooleanExtra("pref_extra_restart_app", false);
        
      if (fRestartApp)
      {
        Intent mainIntent = new Intent(this, WomenCalendarLiteActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
  
        finish();  
      }
      else
      {              
        // sprawdzenie czy ustawienia by³y zmieniane (RESULT_OK, RESULT_CANCELED)
        if (a_iResultCode == RESULT_CANCELED || a_iResultCode == RESULT_OK)
          updateCalendar(true);
      }
    }
    else if (a_iRequestCode == ACTIVITY_ABOUT_ID)
    {
      // pierwsze uruchomienie aplikacji - inicjalizacja
      initializeApplicationAtTheFirstLaunch();
    }
    else if (a_iRequestCode == ACTIVITY_CHART_ID)
    {
      // A missing result intent is treated like having data, so no warning is shown.
      if (a_data != null)
      if (a_data.getBooleanExtra("noDataToDisplay", false) == true)
      {
        Utils.ShowMessage(this, Utils.eMessageType.eMessageTypeWarning, R.string.chartCycleLengthNoDataMessageTitle, R.string.chartCycleLengthNoDataMessageBody);
      }
    }
  }
  
  // metody z tym zwi¹zane
  private void buildContextMenu(ContextMenu a_menu, boolean a_fIsItemHavePeriod, boolean a_fIsCalendarEventSex)
  {
    // Exactly two entries are added: one period entry and one sex entry, each being add or remove
    // depending on whether the day already has that event type.
    a_menu.setHeaderTitle(R.string.menuContextTitle);
    if (a_fIsItemHavePeriod) // jest ju¿ po clickniêciu zdefiniowany
      a_menu.add(0, CTX_MENU_ITEM_REMOVE_PERIOD_ID, 0, R.string.menuContextDeletePeriod);
    else
      a_menu.add(0, CTX_MENU_ITEM_ADD_PERIOD_ID, 0, R.string.menuContextAddPeriod);
    
    if (a_fIsCalendarEventSex)
      a_menu.add(0, CTX_MENU_ITEM_REMOVE_EVENT_SEX_ID, 0, R.string.menuContextDeleteEventSex);
    else
      a_menu.add(0, CTX_MENU_ITEM_ADD_EVENT_SEX_ID, 0, R.string.menuContextAddEventSex);
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu a_menu, View a_view, ContextMenu.ContextMenuInfo a_menuInfo)
  {
    super.onCreateContextMenu(a_menu, a_view, a_menuInfo);
    
    // The view is kept for onContextItemSelected, which acts on it through addNewEvent or
    // removeEvent. onContextMenuClosed resets it to null.
    m_ctxMenuCurrentView = a_view;
    
    boolean fIsItemHavePeriod = false;
    boolean fIsCalendarItemSex = false;
      
    // z view-a pobraæ wszystkie informacje o zdarzeniach dla danego dnia
    int iObjectId = Integer.parseInt(a_view.getTag().toString());
    CalendarItem item = (CalendarItem)m_grid.getItem(iObjectId); 
            
    // One event of a type is enough to set its flag. Duplicates change nothing, and an empty queue
    // leaves both flags false, so both "add" entries are offered.
    PriorityQueue<CalendarEvent> arEvents = item.getEvents();
    for (CalendarEvent ev : arEvents)
    {
      if (ev.getEventType() == CalendarEvent.eEventType.eEventTypePeriod)
        fIsItemHavePeriod = true;
      else if (ev.getEventType() == CalendarEvent.eEventType.eEventTypeSex)
        fIsCalendarItemSex = true;
    }
    
    buildContextMenu(a_menu, fIsItemHavePeriod, fIsCalendarItemSex);
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem a_item)
  {
    // Ids that match no case are ignored, yet the method still reports the selection as handled.
    switch (a_item.getItemId())
    {
      case CTX_MENU_ITEM_ADD_PERIOD_ID : 
        addNewEvent(m_ctxMenuCurrentView, CalendarEvent.eEventType.eEventTypePeriod);
        break;
        
      case CTX_MENU_ITEM_REMOVE_PERIOD_ID :
        removeEvent(m_ctxMenuCurrentView, CalendarEvent.eEventType.eEventTypePeriod);
        break;
        
      case CTX_MENU_ITEM_ADD_EVENT_SEX_ID :
        addNewEvent(m_ctxMenuCurrentView, CalendarEvent.eEventType.eEventTypeSex);
        break;
        
      case CTX_MENU_ITEM_REMOVE_EVENT_SEX_ID :
        removeEvent(m_ctxMenuCurrentView, CalendarEvent.eEventType.eEventTypeSex);
        break;
    }
    
    return true;
  }
  
  @Override
  public void onContextMenuClosed(Menu menu)
  {
    super.onContextMenuClosed(menu);
    
    m_ctxMenuCurrentView = null;
  }
  
  private void addNewEvent(View a_view, CalendarEvent.eEventType a_eEventType)
  {
    // The item is found again from the tag, and its date goes to the adapter with null as the
    // third argument. On success the grid reloads and redraws. On failure an error message is
    // shown.
    if (a_view != null && a_view.getTag() != null)
    {
      int iObjectId = Integer.parseInt(a_view.getTag().toString());
      CalendarItem item = (CalendarItem)m_grid.getItem(iObjectId); 
      
      boolean fResult = m_adapter.addNewEvent(a_eEventType, item.getDate(), null);
      if (fResult)
      {
        m_grid.reloadAllData();
        m_grid.updateCalendar();
      }
      else
      {
        Utils.ShowMessage(this, Utils.eMessageType.eMessageTypeError, R.string.dialAddEventErrorTitle, R.string.dialAddEventErrorMessage);
      }
    }
    else
      Log.e("addNewEvent", "View or tag is a null");
  }
  
  private void removeEvent(View a_view, CalendarEvent.eEventType a_eEventType)
  {
    // The dialog is answered after the context menu has closed, and by then onContextMenuClosed has
    // already reset m_ctxMenuCurrentView to null, so the listener uses the view passed in here.
    if (a_view != null)
    {
      // No change happens until the user confirms. The negative button only cancels the dialog,
      // while the positive one asks the adapter to remove the event type for that day and then
      // reloads and redraws.
      new AlertDialog.Builder(this)
        .setTitle(R.string.dialRemoveEventTitle)
        .setMessage(R.string.dialRemoveEventMessage)
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {      
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.cancel();
          }
        })
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            if (a_view != null && a_view.getTag() != null)
            {
              int iObjectId = Integer.parseInt(a_view.getTag().toString());
              CalendarItem item = (CalendarItem)m_grid.getItem(iObjectId); 
                      
              boolean fResult = m_adapter.removeEvent(a_eEventType, item.getDate());
              if (fResult)
              {
                m_grid.reloadAllData();
                m_grid.updateCalendar();
              }
              else
              {              
                new AlertDialog.Builder(WomenCalendarLiteActivity.this)
                  .setTitle(R.string.dialRemoveEventErrorTitle)
                  .setMessage(R.string.dialRemoveEventErrorMessage)
                  .show();                          
              }
            }
          }
        }).show();
    }
  }
  
  
  // procedury zwi¹zane z menu opcji
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The options menu items come from XML and are handled in onOptionsItemSelected by resource
    // id.
    super.onCreateOptionsMenu(menu);
    
    // pobranie menu z XML
    getMenuInflater().inflate(R.menu.calendar_menu_options, menu);
    
    return true;
  }
  
  /*
   * Procedura u¿ywana przy uruchamianiu okna ustawieñ aplikacji.
   */
  private void onMenuOptionItemSettingsClick()
  {
    // The settings screen is started for a result, so onActivityResult can restart the activity or
    // reload data when it closes. First-run setup uses the same path.
    Intent intent = new Intent(this, PreferencesActivity.class);
    startActivityForResult(intent, ACTIVITY_PREFS_ID);
  }
  
  /*
   * Procedura u¿ywana do obs³u¿enia klikniêcia przycisków z "opcji"
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {    
    switch (item.getItemId())
    {
      case R.id.menuOptionsItemReports :        
        startActivityForResult(new Intent(this, ChartActivity.class), ACTIVITY_CHART_ID);        
        break;
        
      case R.id.menuOptionsItemSettings :
        onMenuOptionItemSettingsClick();
        break;
        
      case R.id.menuOptionsItemHelp :
        startActivity(new Intent(this, HelpActivity.class));
        break;
        
      case R.id.menuOptionsItemAbout :
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        break;
        
      case R.id.menuOptionsItemClose :
        finish();
        break;
    }
   
    return true;
  }
  
  
  /*
   * Metoda wykorzystywana po przy zamykaniu lub zmianie orientacji okna (po jego zniszczeniu, nie zaœ na szybko zatrzymniu)
   */
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    // Only the selected day is saved, as [year, 0-based month, day]. onCreate rebuilds
    // m_currentMonth from its year and month.
    super.onSaveInstanceState(outState);
    
    int[] aiDate = new int[3];
    aiDate[0] = m_selectedDay.get(Calendar.YEAR);
    aiDate[1] = m_selectedDay.get(Calendar.MONTH);
    aiDate[2] = m_selectedDay.get(Calendar.DATE);
    
    outState.putIntArray("SelectedDate", aiDate);
  }
  
  /*
   * Metoda s³u¿¹ca ustawieniu lokalizacji
   */
  private void setLanguage(SharedPreferences a_pref)
  {
    // Only "en" forces English. Any other value uses the locale captured on the first call.
    Configuration config = getBaseContext().getResources().getConfiguration();
    
    String lang = a_pref.getString("prefLocalization", "localization");
        
    // jeœli jest to pierwsze ustawienie jêzyka, trzba zapamietaæ domyœlny ustaiwona
    if (m_defaultLocale == null)
      m_defaultLocale = Locale.getDefault();
        
    Locale locale = null;
    if (lang.equals("en"))
      locale = Locale.ENGLISH;
    else
      locale = m_defaultLocale;
    
    // ustawienie domyœlnej lokalizacji
    Locale.setDefault(locale);
    // Both the JVM default and the resources configuration are set. Strings loaded from resources
    // then follow the chosen locale, and so does code that uses the default locale.
    config.locale = locale;
    
    // zaktualizwoanie konfiguracji
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    
    // zapkietanie ustawionego jêzyka w zmiennej
    m_currentLocale = locale;
  }
  
  @Override
  public void onConfigurationChanged(Configuration a_newConfig)
  {
    // When this runs, the new configuration carries the system locale. Putting m_currentLocale
    // back into it keeps the language chosen in setLanguage in effect.
    super.onConfigurationChanged(a_newConfig);
    
    if (m_currentLocale != null)
    {    
      a_newConfig.locale = m_currentLocale;
      Locale.setDefault(m_currentLocale);
      getBaseContext().getResources().updateConfiguration(a_newConfig, getBaseContext().getResources().getDisplayMetrics());
    }
  }
  
  private void playWithDates()
  {
    java.util.Calendar JO_cal = java.util.Calendar.getInstance(new Locale("ar","JO"));
    java.util.Calendar FR_cal = java.util.Calendar.getInstance(java.util.Locale.FRANCE);
    java.util.Calendar CA_cal = java.util.Calendar.getInstance(java.util.Locale.CANADA);
    
    
    DateFormatSymbols dfs = new DateFormatSymbols();

    String[] weekdays = dfs.getWeekdays();
    
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_LONG));
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_MEDIUM));
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORT));
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORTER));
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORTEST));
    
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT));
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORTER));
    Log.e("ASDA", DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORTEST));
    
    Log.e("ASDA", DateUtils.getMonthString(Calendar.MARCH, DateUtils.LENGTH_SHORT));
    Log.e("ASDA", DateUtils.getMonthString(Calendar.MARCH, DateUtils.LENGTH_SHORTER));
    Log.e("ASDA", DateUtils.getMonthString(Calendar.MARCH, DateUtils.LENGTH_SHORTEST));
    
    Log.e("ASDA", weekdays[JO_cal.getFirstDayOfWeek()]);
    Log.e("ASDA", weekdays[FR_cal.getFirstDayOfWeek()]);
    Log.e("ASDA", weekdays[CA_cal.getFirstDayOfWeek()]);
    
    Log.e("ASDA", "" + (Calendar.getInstance().getFirstDayOfWeek()));
  }
  
  /*
   * Procedura do testów, dodaje dane do bazy co by³o przeprowadzanie testów
   */
  public void createTestData()
  {
    // Three period rows are written through one reused row object. The dates are cloned so
    // m_selectedDay is not changed. From Mar 1 this gives Mar 1–5, then both dates +27 days to Mar
    // 28–Apr 1, then both +2 months to May 28–Jun 1.
    DataRowEvents dbEvents = new DataRowEvents(m_db);
    DataTable dbEventsTable = new DataTable(dbEvents);
    
    Calendar d1 = (Calendar)m_selectedDay.clone();
    Calendar d2 = (Calendar)m_selectedDay.clone();
    d2.add(Calendar.DATE, 4);
    
    dbEvents.SetStartDate(d1);
    dbEvents.SetStopDate(d2);
    dbEvents.setEventType(CalendarEvent.eEventType.eEventTypePeriod);
    dbEventsTable.UpdateData(true, 0L);
    
    d1.add(Calendar.DATE, 27);
    d2.add(Calendar.DATE, 27);
    dbEvents.SetStartDate(d1);
    dbEvents.SetStopDate(d2);
    dbEvents.setEventType(CalendarEvent.eEventType.eEventTypePeriod);
    dbEventsTable.UpdateData(true, 0L);
    
    d1.add(Calendar.MONTH, 2);
    d2.add(Calendar.MONTH, 2);
    dbEvents.SetStartDate(d1);
    dbEvents.SetStopDate(d2);
    dbEvents.setEventType(CalendarEvent.eEventType.eEventTypePeriod);
    dbEventsTable.UpdateData(true, 0L);
  }
  
  @Override
  protected void onDestroy()
  {
    // The timer is cancelled first so no menu is posted to a closing activity. The database,
    // adapter and grid are then closed and released. Any exception is logged so that
    // super.onDestroy still runs.
    try
    {
      if (m_timerToRunContextMenu != null)
      {
        m_timerToRunContextMenu.cancel();
        m_timerToRunContextMenu = null;
      }

      if (m_db != null)
      {
        m_db.close();
        m_db = null;
      }
      
      if (m_adapter != null)
      {
        m_adapter.close();
        m_adapter = null;
      }
      
      if (m_grid != null)
      {
        m_grid.close();
        m_grid = null;
      }
    }
    catch(Exception e)
    {
      Log.e("exc", e.toString());
    }
    
    super.onDestroy();
  }
}
