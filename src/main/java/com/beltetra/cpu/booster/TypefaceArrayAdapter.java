/*
 * Shows a list of strings as rows whose text uses the windows_command_prompt.ttf asset font.
 */
package com.beltetra.cpu.booster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TypefaceArrayAdapter extends ArrayAdapter<String> {
    Context context;
    int layoutResId;
    ArrayList<String> items;

    public TypefaceArrayAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        View view = inflater.inflate(layoutResId, parent, false);


        TextView text = (TextView)view.findViewById(R.id.text);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "windows_command_prompt.ttf");
        text.setTypeface(face);
        text.setText(items.get(position));

        return view;
    }
}
