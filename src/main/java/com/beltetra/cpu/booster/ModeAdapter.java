/*
 * Renders the drawer list of modes, where a row's type depends only on its position. Position 0 is
 * a header with a bar graph, positions 2, 6 and 10 are section dividers, and every other position
 * shows the icon and title at the same index of modes. The class also supplies the bar set and bar
 * animation that MainFragment uses for its own graph. getView inflates a new row on each call,
 * without using convertView.
 */
package com.beltetra.cpu.booster;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;

public class ModeAdapter extends ArrayAdapter<ModeItem> {


    Context context;
    int layoutRes;
    /**
     * Indexed by list position, so the header and divider positions have entries too, but getView
     * never reads them.
     */
    ModeItem[] modes = null;
    /**
     * The header graph, held by this adapter only. It is replaced each time position 0 is
     * rendered.
     */
    public BarGraph graph;

    public ModeAdapter(Context context, int layoutRes, ModeItem[] modes) {
        super(context, layoutRes, modes);
        this.layoutRes = layoutRes;
        this.context = context;
        this.modes = modes;
    }


    /**
     * Builds three bars in the order speed, battery and stability, using the light blue, green and
     * purple-red colors and the matching strings, each starting with the text +0%.
     */
    public static ArrayList<Bar> createBars(Context context) {
        Resources res = context.getResources();
        ArrayList<Bar> bars = new ArrayList<>();
        Bar bar;
        bar = new Bar();
        bar.a(res.getColor(R.color.light_blue));
        bar.a(context.getResources().getString(R.string.speed));
        bar.a(1f);
        bar.b(0xFF565656);
        bar.b("+0%");
        bars.add(bar);

        bar = new Bar();
        bar.a(res.getColor(R.color.green_light));
        bar.a(context.getResources().getString(R.string.battery));
        bar.a(1f);
        bar.b(0xFF565656);
        bar.b("+0%");
        bars.add(bar);

        bar = new Bar();
        bar.a(res.getColor(R.color.purple_red));
        bar.a(1f);
        bar.b("+0%");
        bar.b(0xFF565656);
        bar.a(context.getResources().getString(R.string.stability));
        bars.add(bar);
        return bars;
    }


    /**
     * When performance is true the first three bars are passed 0 through c, otherwise a random
     * value from 0 up to but not including 100. Bars past the third are passed 100 and skip the d
     * and c string calls; with the three bars from createBars, i only reaches 2. graph.b() is then
     * called with a 600 ms duration and an ease-in-out interpolator.
     */
    public static void animateBars(BarGraph graph, boolean performance) {
        if (graph != null) {
            int i = 0;
            for (Bar bar : graph.getBars()) {
                if (i == 3) {
                    bar.c(100f);
                } else {
                    if (performance) {
                        bar.c(0f);
                    } else {
                        bar.c((float) Math.random() * 100f);
                    }
                    bar.d("%");
                    bar.c("+");
                    i++;
                }
            }
            graph.setDuration(600);
            graph.setInterpolator(new AccelerateDecelerateInterpolator());
            graph.b();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the context to be an Activity, since its layout inflater is used.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view;
        if (position == 0) {
            view = inflater.inflate(R.layout.drawner_list_current, parent, false);
            // Each render of position 0 replaces the graph and resets its bars to zero.
            graph = (BarGraph) view.findViewById(R.id.bargraph);
            graph.setBars(createBars(context));
            animateBars(graph, true);
        } else {
            // The divider at 2 keeps its text from the layout; 6 and 10 get the extreme and others
            // strings.
            if (position == 2 || position == 6 || position == 10) {
                view = inflater.inflate(R.layout.drawner_list_divider, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.divider);
                if (position == 6) {
                    textView.setText(context.getResources().getString(R.string.extreme));
                } else if (position == 10) {
                    textView.setText(context.getResources().getString(R.string.others));
                }
            } else {
                View v = inflater.inflate(layoutRes, parent, false);
                ImageView icon = (ImageView) v.findViewById(R.id.imageViewIcon);
                TextView txtTitle = (TextView) v.findViewById(R.id.textViewName);
                View divider = v.findViewById(R.id.divider);

                if ((position == 1 ||
                        position == 5 ||
                        position == 9 ||
                        position == 11)) {
                    divider.setVisibility(View.GONE);
                }
                ModeItem item = modes[position];

                icon.setImageResource(item.iconRes);
                txtTitle.setText(item.title);

                // Title colors repeat each section, with 3 and 7 light blue, 4 and 8 green and 5
                // and 9 purple-red, matching the bar colors; 11 and 12 use fixed ARGB colors, and
                // any other position keeps the layout's color.
                switch (position) {
                    case 3:
                        txtTitle.setTextColor(context.getResources().getColor(R.color.light_blue));
                        break;
                    case 4:
                        txtTitle.setTextColor(context.getResources().getColor(R.color.green_light));
                        break;
                    case 5:
                        txtTitle.setTextColor(context.getResources().getColor(R.color.purple_red));
                        break;
                    case 7:
                        txtTitle.setTextColor(context.getResources().getColor(R.color.light_blue));
                        break;
                    case 8:
                        txtTitle.setTextColor(context.getResources().getColor(R.color.green_light));
                        break;
                    case 9:
                        txtTitle.setTextColor(context.getResources().getColor(R.color.purple_red));
                        break;

                    case 11:
                        txtTitle.setTextColor(0xffe500e2);
                        break;
                    case 12:
                        txtTitle.setTextColor(0xff0086e6);
                        break;
                }
                view = v;
            }
        }
        return view;
    }
}
