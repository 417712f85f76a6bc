package com.gardenia.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gardenia.rallatro.R;
import com.gardenia.ulity.cs_button;
import com.rallatro.sdk.WB_ANCS_SDK;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The user's weight and height, entered in the unit chosen in Setting. Both units are stored, so
 * the unit switch in Setting finds an up-to-date pair to copy:
 * Setting_User_Weight_KG / _LB hold kg or lb times 100, Setting_User_Height_cm / _inch whole cm or
 * inches, and Setting_User_Weight / Setting_User_Height the pair of the current unit.
 */
public class WatchAccount extends AppCompatActivity {

    private SharedPreferences Prefs;
    private ImageView DeleteIcon;
    private EditText Weight_val, Height_val;
    private TextView Weight_unit, Height_unit;
    private cs_button Save_but;
    private boolean isMetric;
    private double KgToLb = 2.2, CmToInch = 0.3937;

    /**
     * setContentView has to come before both init calls, because they look views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_account);
        InitActionBar();
        InitComp();
    }

    /**
     * Swaps the default action bar title for the custom_titlebar layout. It then sets the title
     * text and wires the back controls.
     */
    private void InitActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View view = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zeroing the Toolbar insets lets the custom title bar reach the left edge.
        if (view.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

        // INVISIBLE hides the unused delete icon but keeps its space, so the title stays centred.
        DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
        DeleteIcon.setVisibility(View.INVISIBLE);
        ((TextView) this.findViewById(R.id.titlebar_msg)).setText(R.string.watch_account_title);
        ((RelativeLayout) this.findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((cs_button) this.findViewById(R.id.titlebar_back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the stored values in the current unit. Back leaves without saving; the button saves.
     */
    private void InitComp() {
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        isMetric = Prefs.getBoolean("Setting_User_isMetric", true);

        Weight_val = (EditText) findViewById(R.id.watch_account_weight_val);
        Height_val = (EditText) findViewById(R.id.watch_account_height_val);
        Weight_unit = (TextView) findViewById(R.id.watch_account_weight_unit);
        Height_unit = (TextView) findViewById(R.id.watch_account_height_unit);
        Save_but = (cs_button) findViewById(R.id.watch_account_save);

        // "#.##" with US symbols drops trailing zeros, so 8000 shows as "80" and 7235 as "72.35".
        DecimalFormat dfWeight = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        dfWeight.applyPattern("#.##");
        dfWeight.setGroupingUsed(false);

        // The defaults are those of the unit switch in Setting.
        if (isMetric) {
            Weight_val.setText(dfWeight.format(Prefs.getInt("Setting_User_Weight_KG", 8000) / 100.0));
            Height_val.setText(String.valueOf(Prefs.getInt("Setting_User_Height_cm", 180)));
            Weight_unit.setText(getString(R.string.watch_account_unit_kg));
            Height_unit.setText(getString(R.string.unit_cm));
        } else {
            Weight_val.setText(dfWeight.format(Prefs.getInt("Setting_User_Weight_LB", 17600) / 100.0));
            Height_val.setText(String.valueOf(Prefs.getInt("Setting_User_Height_inch", 71)));
            Weight_unit.setText(getString(R.string.watch_account_unit_lb));
            Height_unit.setText(getString(R.string.unit_inch));
        }

        Save_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveProfile();
                finish();
            }
        });
    }

    /**
     * Stores the entered values in both units, then sends them to the watch when it is connected.
     * An empty field keeps its stored value. The other unit is converted with the factors of the
     * defaults, so 80 kg gives 176 lb and 180 cm gives 71 inch.
     */
    private void SaveProfile() {
        int WeightKG = Prefs.getInt("Setting_User_Weight_KG", 8000);
        int WeightLB = Prefs.getInt("Setting_User_Weight_LB", 17600);
        int HeightCM = Prefs.getInt("Setting_User_Height_cm", 180);
        int HeightInch = Prefs.getInt("Setting_User_Height_inch", 71);

        String weightStr = Weight_val.getText().toString();
        String heightStr = Height_val.getText().toString();

        if (!weightStr.equals("")) {
            try {
                double weight = Double.parseDouble(weightStr) * 100;
                if (isMetric) {
                    WeightKG = (int) Math.round(weight);
                    WeightLB = (int) Math.round(weight * KgToLb);
                } else {
                    WeightLB = (int) Math.round(weight);
                    WeightKG = (int) Math.round(weight / KgToLb);
                }
            } catch (NumberFormatException e) {
                // A partial number such as "." keeps the stored weight.
            }
        }
        if (!heightStr.equals("")) {
            int height = Integer.parseInt(heightStr);
            if (isMetric) {
                HeightCM = height;
                HeightInch = (int) Math.round(height * CmToInch);
            } else {
                HeightInch = height;
                HeightCM = (int) Math.round(height / CmToInch);
            }
        }

        Prefs.edit()
                .putInt("Setting_User_Weight_KG", WeightKG)
                .putInt("Setting_User_Weight_LB", WeightLB)
                .putInt("Setting_User_Height_cm", HeightCM)
                .putInt("Setting_User_Height_inch", HeightInch)
                .putInt("Setting_User_Weight", isMetric ? WeightKG : WeightLB)
                .putInt("Setting_User_Height", isMetric ? HeightCM : HeightInch)
                .apply();

        if (Prefs.getBoolean("WB_ConnectionStatus", false)) {
            Intent intent = new Intent(WatchAccount.this, WB_ANCS_SDK.class);
            intent.putExtra("ANCS_SetUser", true);
            startService(intent);
        }
    }
}
