/*
 * Builds the rows of a workout-history list from string maps, one map per entry. Each row uses one
 * of four layouts, chosen by two things: whether the entry's comment text is "null", and whether
 * the adapter was made in delete mode. Each row gets a vertical light-to-dark gradient background,
 * its date, time, distance and duration texts, and a type icon looked up in mPics. In delete mode
 * each row's checkbox writes into mChecked, which the constructor fills with one false per entry.
 * The first row built for each position is also kept in map and returned on later calls.
 */
package com.gardenia.hrm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.rallatro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HRM_history_listadapter extends ArrayAdapter<HashMap<String, String>> {
    private Context context;
    private ArrayList<HashMap<String, String>> data;
    /**
     * One flag per entry, indexed by list position; the constructor sizes it from data as it
     * stands then, and checkbox clicks update it in delete mode.
     */
    public List<Boolean> mChecked;
    private boolean Delete;
    /**
     * Row being built by the latest getView call; each call overwrites it, so getView copies it
     * into a final local before handing it to the gradient factories.
     */
    private View row;
    /**
     * Delete mode only: maps a position to the first row built for it, which later getView calls
     * return instead of their new inflation.
     */
    private HashMap <Integer, View> map = new HashMap <Integer, View>();
    /**
     * Recomputed on each getView call from the comment text and used to pick the taller gradient
     * for rows that show a comment.
     */
    private boolean CommentSel = false;

    /**
     * Indexed directly by the integer stored under HRM_Histroy_Type; getView uses the last element
     * for any negative type, so types must be negative or 0 to 36.
     */
    private final int[] mPics = new int[]{
            R.drawable.typeicon_aerobics,//0
            R.drawable.typeicon_badminton,//1
            R.drawable.typeicon_basketball,//2
            R.drawable.typeicon_baseball,//3
            R.drawable.typeicon_climbing,//4
            R.drawable.typeicon_cross_country_skiing,//5
            R.drawable.typeicon_cycling,//6
            R.drawable.typeicon_ergometer,//7
            R.drawable.typeicon_rugby,//8
            R.drawable.typeicon_football,//9
            R.drawable.typeicon_golfing,//10
            R.drawable.typeicon_gymnastics,//11
            R.drawable.typeicon_hiking,//12
            R.drawable.typeicon_icehockey,//13
            R.drawable.typeicon_kajak,//14
            R.drawable.typeicon_mountain_biking,//15
            R.drawable.typeicon_nordic_walking,//16
            R.drawable.typeicon_riding,//17
            R.drawable.typeicon_road_biking,//18
            R.drawable.typeicon_rowing,//19
            R.drawable.typeicon_rowingmachine,//20
            R.drawable.typeicon_running,//21
            R.drawable.typeicon_sailing,//22
            R.drawable.typeicon_skating,//23
            R.drawable.typeicon_sking,//24
            R.drawable.typeicon_spinning,//25
            R.drawable.typeicon_squash,//26
            R.drawable.typeicon_strengt_training,//27
            R.drawable.typeicon_surfing,//28
            R.drawable.typeicon_swimming,//29
            R.drawable.typeicon_tennis,//30
            R.drawable.typeicon_treadmill,//31
            R.drawable.typeicon_vollyball,//32
            R.drawable.typeicon_walking,//33
            R.drawable.typeicon_yoga,//34
            R.drawable.typeicon_others,//35
            R.drawable.null_image//36
    };

    /**
     * Hands data to ArrayAdapter and keeps the same list for direct reads in getView; delete
     * selects the checkbox layouts for the adapter's whole life.
     */
    public HRM_history_listadapter(Context context, int resource, ArrayList<HashMap<String, String>> data, boolean delete) {
        super(context, resource, data);

        this.context = context;
        this.data = data;
        this.Delete = delete;

        mChecked = new ArrayList<Boolean>();

        for (int y = 0; y < this.data.size(); y++) {
            mChecked.add(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type_icon;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        LayoutInflater inflate = ((Activity) context).getLayoutInflater();

        // An entry without a comment carries the literal text "null" here; any other text, an
        // empty string included, selects a comment layout.
        String getcomment = data.get(position).get("HRM_Histroy_Comment");

        if (getcomment.equals("null")) {
            if (!Delete)
                row = inflate.inflate(R.layout.hrm_history_list, parent, false);//ROW初始,無comment
            else
                row = inflate.inflate(R.layout.hrm_history_delete_list, parent, false);//ROW初始,無comment

            CommentSel = false;

        } else {
            if (!Delete)
                row = inflate.inflate(R.layout.hrm_history_list_comment, parent, false);
            else
                row = inflate.inflate(R.layout.hrm_history_delete_list_comment, parent, false);

            TextView icon = row.findViewById(R.id.hrm_history_icon);
            TextView comment = row.findViewById(R.id.hrm_history_comment);

            // The icon font is loaded from assets on each call for a commented row, and the icon
            // view then shows one glyph from it.
            final Typeface fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fontawesome.ttf");

            icon.setTypeface(fontAwesomeFont);
            icon.setText("\uf02e");
            comment.setText(data.get(position).get("HRM_Histroy_Comment"));

            CommentSel = true;
        }

        // Anonymous classes can only capture final locals, and copying the field here pins this
        // row, since a later getView call replaces row before resize may run.
        final View shaderRow = row;
        final ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Ramp runs top to bottom over the row's measured height, not the height passed to
                // resize: white at alpha 0x33 (about 20%) at the top, white 0x19 at 30%, black
                // 0x19 at 70% and black 0x33 at the bottom.
                Shader linearGradient = new LinearGradient(0, 0, 0, shaderRow.getMeasuredHeight(), new int[]
                        {
                                Color.argb(0x33, 255, 255, 255),
                                Color.argb(0x19, 255, 255, 255),
                                Color.argb(0x19, 0, 0, 0),
                                Color.argb(0x33, 0, 0, 0),
                        },
                        new float[]{0, 0.3f, 0.7f, 1}, Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        final PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(shaderFactory);

        final ShapeDrawable.ShaderFactory shaderFactory1 = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Same ramp stretched to 1.625 times the measured height; for a row measured at 80
                // px it spans 130 px, so the row's bottom edge sits about 62% along the ramp and
                // never reaches the darkest stop.
                Shader linearGradient = new LinearGradient(0, 0, 0, (int) (1.625 * shaderRow.getMeasuredHeight()), new int[]
                        {
                                Color.argb(0x33, 255, 255, 255),
                                Color.argb(0x19, 255, 255, 255),
                                Color.argb(0x19, 0, 0, 0),
                                Color.argb(0x33, 0, 0, 0),
                        },
                        new float[]{0, 0.3f, 0.7f, 1f}, Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        final PaintDrawable p1 = new PaintDrawable();
        p1.setShape(new RectShape());
        p1.setShaderFactory(shaderFactory1);


        // Commented rows get the stretched gradient p1, plain rows get p.
        if (CommentSel)
            row.setBackground(p1);
        else
            row.setBackground(p);

        // Variable names and view ids are crossed: history_time is the view with id
        // hrm_history_list_date and receives the Time value, while history_date is the list_time
        // view and receives the Date value.
        TextView history_time = row.findViewById(R.id.hrm_history_list_date);
        TextView history_date = row.findViewById(R.id.hrm_history_list_time);
        TextView history_distance = row.findViewById(R.id.hrm_history_list_distacne);
        TextView history_duration = row.findViewById(R.id.hrm_history_list_durstion);
        ImageView history_type = row.findViewById(R.id.hrm_history_list_type);

        // Parsed from text, so a non-numeric type throws NumberFormatException here.
        type_icon = Integer.valueOf(data.get(position).get("HRM_Histroy_Type"));

        // Each stored text is used as the format pattern with no arguments, so it prints unchanged
        // unless it holds % sequences; duration is set without this step.
        history_time.setText(String.format(Locale.US, data.get(position).get("HRM_Histroy_Time")));
        history_date.setText(String.format(Locale.US, data.get(position).get("HRM_Histroy_Date")));
        history_distance.setText(String.format(Locale.US, data.get(position).get("HRM_Histroy_Distance")));
        history_duration.setText(data.get(position).get("HRM_Histroy_Duration"));

        if (type_icon < 0)
            history_type.setBackgroundResource(mPics[mPics.length - 1]);
        else
            history_type.setBackgroundResource(mPics[type_icon]);

        if (Delete) {
            CheckBox checkBox = row.findViewById(R.id.hrm_history_date_checkbox);

            // On the first visit to a position this row is stored and its checkbox wired. On later
            // visits the cached row is returned, and the row just inflated and filled is
            // discarded, so the cached row keeps the texts and background it got first. In both
            // cases the checkbox is then set from mChecked.
            if (map.get(position) == null) {
                map.put(position, row);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkbox = (CheckBox) v;
                        // position is the final parameter captured when this listener was made, so
                        // each click writes the box's new state into that entry's slot.
                        mChecked.set(position, checkbox.isChecked());
                    }
                });
            } else
                row = map.get(position);

            ((CheckBox) row.findViewById(R.id.hrm_history_date_checkbox)).setChecked(mChecked.get(position));
        }
        return row;
    }
}
