/*
 * Shows the About screen with a custom title bar, where the back row, the back icon and any menu
 * item all call onBackPressed. onCreate first builds the action bar's custom view, then sets the
 * content layout, takes the application object as a DataProcess and wires two long-press handlers
 * on rows of that layout. A long press on the export row calls SaveDBtoSDCard directly. A long
 * press on the import row looks for RALLATRO.db at the external storage root and, only if it is
 * there, asks for confirmation before calling SaveSDCardToDB. In debug mode a handler can redraw a
 * status text view from a list of strings.
 */
package com.gardenia.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * About screen; long-pressing its entries exports or imports the database.
 */
public class Setting_About extends AppCompatActivity{

    /**
     * The application object, cast in onCreate; it receives the export and import calls.
     */
    private DataProcess DRFunc;
    private Timer UpdateTimer;
    private SharedPreferences Prefs;
    private ImageView DeleteIcon;

    /*--------------
     * Debug views
     *--------------*/
    private TextView TextBox;
    private ArrayList<String> ScanString;
    /**
     * Set to the external storage root on each import long press; being public and static, one
     * value is shared by all instances and can be read outside the class.
     */
    public static String parameter_path="";

    private RelativeLayout Export_DB;
    private RelativeLayout Import_DB;
    /*-------------------------
     * @Name: ScanList_msgHandler
     * @Description: BLE scan result printout
     *------------------------*/
    Handler ScanList_msgHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 redraws. The header is set first and each string is then prepended,
            // so the list comes out reversed with the header last, e.g. [A, B] reads B, A,
            // Scanning Device List from top to bottom.
            if(msg.what == 0){
                //Clear screen
                TextBox.setText("Scanning Device List");
                //Fill data
                for(String str : ScanString){
                    TextBox.setText(str + "\n" +TextBox.getText());
                }
            }
            super.handleMessage(msg);
        }
    };

    /*--------------
     * Initialization
     *--------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Setting_About", "0052 : onCreate()");

        /*----------------------
         * Set ActionBar Layout
         *----------------------*/
        ActionBar actionBar = getSupportActionBar();
        Log.d("Setting_About", "0056 : onCreate() 2");
        // Requires a theme with an action bar, since the result of getSupportActionBar is used
        // without a null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        // Inflated with no parent, so the MATCH_PARENT params passed to setCustomView size it to
        // fill the bar.
        View action_bar_view = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
        actionBar.setCustomView(action_bar_view,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // Clears the toolbar's default content insets so the custom bar reaches both edges.
        if (action_bar_view.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) action_bar_view.getParent();
            parent.setContentInsetsAbsolute(0, 0);}

        // Looked up before setContentView, so this view and the title text view come from the
        // custom title bar already placed in the window.
        DeleteIcon = (ImageView)findViewById(R.id.hrm_history_delete_icon);
        DeleteIcon.setVisibility(View.INVISIBLE);

        TextView tv_titlebar_msg;
        tv_titlebar_msg = (TextView)findViewById(R.id.titlebar_msg);
        tv_titlebar_msg.setText(R.string.menu_about);

        /*---------------------------------
         * Set listener to monitor onClick
         *---------------------------------*/
        RelativeLayout back_action = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        // The back row and the back icon both call onBackPressed, so a tap on either leaves the
        // screen.
        back_action.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("Setting_About", "79 : BackAction()");
                onBackPressed();
            }
        });

        cs_button back_action_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
        back_action_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("Setting_About", "88 : BackAction_icon()");
                onBackPressed();
            }
        });

        Log.d("Setting_About", "0060 : onCreate() 3");

        Log.d("Setting_About", "0066 : onCreate() 4");

        Log.d("Setting_About", "0070 : onCreate() 5");
        // The content layout must be set before ExportDB and ImportDB run, because they look up
        // their rows in it.
        setContentView(R.layout.setting_about);
        Log.d("Setting_About", "0074 : onCreate() 6");
        // Requires the application class to be DataProcess; any other class makes this cast throw
        // ClassCastException.
        DRFunc = (DataProcess) getApplicationContext();
        Log.d("Setting_About", "0078 : onCreate() 7");

        // TextBox is bound only in debug mode.
        if(DRFunc.getDebug()){
            InitDebugBox();
        }
        ExportDB();
        ImportDB();
    }
    /*-------------------------
     * @Name: InitDebugBox
     * @Description: Binds the debug status text view
     *------------------------*/
    private void InitDebugBox(){
        TextBox = (TextView) findViewById(R.id.tv_wristband_status);
    }


    private void ExportDB(){
        Export_DB = (RelativeLayout) findViewById(R.id.DataBaseExport);
        // Returning true consumes the long press; SaveDBtoSDCard is called straight from the
        // listener with no confirmation.
        Export_DB.setOnLongClickListener(new RelativeLayout.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d("SettingAbout", "85 : To export DataBase");
                DRFunc.SaveDBtoSDCard();
                return true;
            }
        });

    }
    private void ImportDB(){
        Import_DB = (RelativeLayout) findViewById(R.id.DataBaseImport);
        Import_DB.setOnLongClickListener(new RelativeLayout.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d("SettingAbout", "110 : To import DataBase");

                    // Reassigned on every long press; the directory is created only if the root
                    // does not exist.
                    parameter_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File f_name = new File(parameter_path);
                    if(!f_name.exists()){
                        f_name.mkdir();
                    }

                    File f = new File(parameter_path, "RALLATRO.db");
                    try
                    {
                        // With no RALLATRO.db in the root, or if the check throws, the long press
                        // does nothing and no dialog appears.
                        if(!f.exists()) return true;
                    }
                    catch (Exception e){
                        return true;
                    }

                    // The dialog uses a centered TextView as its whole content instead of a plain
                    // message.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Setting_About.this);
                    TextView msg = new TextView(Setting_About.this);
                    msg.setText(getString(R.string.About_Import_DB));
                    msg.setGravity(Gravity.CENTER);
                    dialog.setView(msg);
                    // Not cancelable, so the back key or an outside tap cannot dismiss it; only
                    // Yes or No closes it.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            // The import runs only when Yes is pressed.
                            DRFunc.SaveSDCardToDB();
                        }
                    });
                    // No has an empty handler; pressing the button still dismisses the dialog.
                    dialog.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    });
                    dialog.show();
                // Reached after the dialog is shown; returning true keeps a normal click from also
                // firing.
                return true;
            }
        });
    }

    /*-------------------------
     * @Name: onOptionsItemSelected
     * @Description: Any menu item goes back
     *------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Setting_About", "0305 : onOptionsItemSelected()");
        // Every item, including the home-up arrow enabled in onCreate, goes back.
        onBackPressed();
        return true;
    }




}
