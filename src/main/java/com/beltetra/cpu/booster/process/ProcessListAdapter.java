/*
 * Binds ProcessItem rows to list views. Rows whose label starts with "my_divider" are section
 * headers; the other rows are processes or entries with an attached ad object. getView picks one
 * of two layouts, fills a cached ViewHolder and wires a button. A click opens a confirmation
 * dialog (priority 777 enables the package, 888 removes protection), hands off to the ad object,
 * or toggles the item's enabled flag and calls MainActivity.updateSelection. The count, memory and
 * killable helpers read the same items list the rows display, so toggles show up in their totals.
 */
package com.beltetra.cpu.booster.process;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.beltetra.cpu.booster.MainActivity;
import com.beltetra.cpu.booster.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class ProcessListAdapter extends ArrayAdapter<ProcessItem> {

    /**
     * The same list is passed to the ArrayAdapter superclass, so getItem and the summary methods
     * see the same objects.
     */
    private ArrayList<ProcessItem> items;
    private Context context;
    /**
     * Passed on to MainActivity.updateSelection after each toggle.
     */
    private Boolean showHidden;

    public ProcessListAdapter(Context context, int layout, ArrayList<ProcessItem> items, Boolean showHidden) {
        super(context, layout, items);
        this.items = items;
        this.context = context;
        this.showHidden = showHidden;
    }

    /**
     * Caches child views per row; for divider rows only button and label are set, and the other
     * fields stay null.
     */
    static class ViewHolder {
        private ImageButton button;
        private ImageView icon;
        private TextView label;
        private TextView memText;
        private TextView sysText;
        private TextView timeText;
    }

    /**
     * Shows a Yes/No dialog built on MainActivity.appContext; Yes stores false under the package
     * name plus ActionExecutor.PROTECTION_SUFFIX in the "prefs" file and then starts a rescan.
     */
    public static void confirmRemoveProtection(final ProcessItem item) {
        AlertDialogWrapper.Builder alert = new AlertDialogWrapper.Builder(MainActivity.appContext);
        alert.setTitle("Remove protection?");
        alert.setMessage(item.getLabel() + "\n" + item.getPackageName());
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // remove the protection flag and refresh main list
                SharedPreferences prefs = MainActivity.appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(item.getPackageName() + ActionExecutor.PROTECTION_SUFFIX, false);
                // commit writes synchronously, so the flag is saved before the refresh task is
                // started.
                editor.commit();
                new ProcessRefreshTask(MainActivity.appContext).execute("");
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Asks whether to run "pm enable" for the item's package; on Yes the command goes to
     * com.f.a.a_2.b(true).a, and the overridden a method starts a ProcessRefreshTask.
     */
    public static void confirmEnable(final ProcessItem item) {
        String htmlText = "<font color=#454545>" + item.getLabel() + "\n" + item.getPackageName() + "</font>";
        AlertDialogWrapper.Builder alert = new AlertDialogWrapper.Builder(MainActivity.appContext);
        alert.setTitle("Enable?");
        alert.setMessage(Html.fromHtml(htmlText));
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String[] enableCommand = new String[]{"pm enable " + item.getPackageName()};
                final com.f.a.b.b commandWait = new com.f.a.b.b(0, enableCommand) {
                    @Override
                    public void a(int commandCode, int exitCode) {
                        new ProcessRefreshTask(MainActivity.appContext).execute("");	//call Scan now

                    }
                };

                try {
                    // Each of the three caught exceptions is only printed with printStackTrace.
                    com.f.a.a_2.b(true).a(commandWait);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } catch (com.f.a.a.a_2 e) {
                    e.printStackTrace();
                }
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();	//DISMISS
            }
        });
        alert.show();
    }


    public ArrayList<ProcessItem> getItems() {
        return items;
    }

    /**
     * Counts items whose isEnabled is true across all rows.
     */
    public int countChecked() {
        int checked = 0;
        for (ProcessItem processItem : this.items) {
            if (processItem.isEnabled())
                checked++;
        }
        return checked;
    }

    /**
     * Sums getSize in MB over the enabled items only.
     */
    public int sumCheckedMemory() {
        double sum = 0;
        for (ProcessItem processItem : this.items) {
            // Adds the sizes and truncates only the total, e.g. 1.7 + 1.7 MB gives 3.
            sum = processItem.isEnabled() ? sum + processItem.getSize() : sum;
        }

        return (int) sum;
    }

    //	returns only killable process to RAM
    public ArrayList<ProcessItem> getKillableItems() {
        // Keeps non-system items whose importance is not IMPORTANCE_FOREGROUND, and skips divider
        // rows and rows with an ad object; e.g. a user service process qualifies, but a system
        // background process does not.
        ArrayList<ProcessItem> killable = new ArrayList<>();
        for (ProcessItem processItem : this.items) {
            if (!processItem.isSystem() && processItem.getImportance() != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !processItem.getLabel().startsWith("my_divider")&&processItem.getAd()==null)
                killable.add(processItem);
        }
        return killable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a divider and type 1 is any other row; the values must stay below
        // getViewTypeCount so recycled views never cross layouts.
        if (getItem(position).getLabel().startsWith("my_divider")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convertView of the same view type, so a recycled view's
        // holder always matches its layout.
        View retView = convertView;
        ViewHolder holder;
        //STARTING VIEWHOLDER PATTERN (to avoid findByViewById every time)
        if (retView == null) {
            holder = new ViewHolder();

            if (getItemViewType(position) == 0) {
                retView = LayoutInflater.from(getContext()).inflate(R.layout.main_item_divider, null);
            } else {

                retView = LayoutInflater.from(getContext()).inflate(R.layout.main_item, null);
                holder.icon = (ImageView) retView.findViewById(R.id.imageView);
                holder.memText = (TextView) retView.findViewById(R.id.mem_text);
                holder.sysText = (TextView) retView.findViewById(R.id.sys_text);
                holder.timeText = (TextView) retView.findViewById(R.id.time_text);
            }
            // Both layouts must contain R.id.button and R.id.text, since these are looked up for
            // every row type.
            holder.button = (ImageButton) retView.findViewById(R.id.button);
            holder.label = (TextView) retView.findViewById(R.id.text);
            retView.setTag(holder);
        } else {
            holder = (ViewHolder) retView.getTag();
        }



        final ProcessItem processItem = getItem(position);

        if (processItem.getLabel().startsWith("my_divider")) {
            // The "my_divider" prefix is stripped and the rest is shown underlined, e.g.
            // "my_dividerSERVICES" shows SERVICES.
            holder.label.setText(Html.fromHtml("<u>" + processItem.getLabel().replace("my_divider", "") + "</u>"));
        } else { // IT IS AN ACTUAL ITEM, NOT DIVIDER

            // Formats the size with two decimals, e.g. 12.345 gives "12.35 MB"; "BOOSTED: " is
            // added in front when the item is boosted.
            String memItemLabel = String.format("%.2f MB", processItem.getSize());

            memItemLabel = (processItem.isBoosted()) ? "BOOSTED: " + memItemLabel : memItemLabel;

            holder.label.setText(processItem.getLabel());


            //SET IMAGES IN LIST
            holder.memText.setText(memItemLabel);
            holder.icon.setImageDrawable(processItem.getIcon());
            // Importance 777 or an ad object leaves the SYSTEM/USER tag empty; otherwise the tag
            // is grey when boosted, and pink or light green for system or user rows.
            if (processItem.getAd()!= null||processItem.getImportance() == 777) {
                holder.sysText.setText("");
            }else if(processItem.isSystem()) {
                if (processItem.isBoosted()) {
                    holder.sysText.setTextColor(0xFF9F9F9F);
                } else {
                    holder.sysText.setTextColor(context.getResources().getColor(R.color.pink));
                }
                holder.sysText.setText("SYSTEM ");
            }else{
                if (processItem.isBoosted()) {
                    holder.sysText.setTextColor(0xFF9F9F9F);
                } else {
                    holder.sysText.setTextColor(context.getResources().getColor(R.color.green_light));
                }
                holder.sysText.setText("USER ");
            }

            // The button image encodes the enabled and boosted state; it must stay in step with
            // the click handler below, which sets the same images after a toggle.
            if (processItem.isEnabled() && processItem.isBoosted()) {
                holder.button.setImageResource(R.drawable.on_boost);
            }else if(processItem.isEnabled()){
                holder.button.setImageResource(R.drawable.on);
            } else {
                holder.button.setImageResource(R.drawable.off);
            }
            // Boosted rows get a dark bold label, a light button background and green memory text;
            // each branch resets all four, so recycled views keep no earlier styling.
            if (processItem.isBoosted()) {
                holder.label.setTextColor(Color.parseColor("#ff565656"));
                holder.button.setBackgroundColor( 0xEFF7E7E7 );	//light custom color
                holder.memText.setTextColor(context.getResources().getColor(R.color.green_light));
                holder.label.setTypeface(null, Typeface.BOLD);
            } else {
                holder.label.setTextColor(Color.parseColor("#90000000"));
                holder.button.setBackgroundColor( Color.parseColor("#00FFFFFF"));	//transparent color
                holder.memText.setTextColor(context.getResources().getColor(R.color.best_blue));
                holder.label.setTypeface(null, Typeface.NORMAL);
            }
            // Priority 777 and 888 rows get no toggle image, because their clicks open dialogs
            // instead.
            if (processItem.getPriority() == 777||processItem.getPriority() == 888) {
                holder.button.setImageDrawable(null);
            }

            // Runs last so the ad object's values replace the label, memory text, button image and
            // icon set above.
            if (processItem.getAd() != null) {
                holder.label.setText(processItem.getAd().a());
                holder.memText.setText(processItem.getAd().b());
                holder.button.setImageResource(R.drawable.download);
                holder.icon.setImageBitmap(processItem.getAd().e());
            }
        }

        // The position is stored on the button and read back in the click handler, because each
        // bind reassigns the button to the row being shown.
        holder.button.setTag(position);
        holder.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final int position = (Integer) v.getTag();
                if (getItem(position).getLabel().startsWith("my_divider")) {
                    // dividers have no action
                } else {
                    // Click routing follows the same checks as the display: priority 777 first,
                    // then 888, then ad rows, then a plain toggle.
                    if (getItem(position).getPriority() == 777) {
                        confirmEnable(getItem(position));
                    } else if (getItem(position).getPriority() == 888) {
                        confirmRemoveProtection(getItem(position));
                    } else if (getItem(position).getAd() != null) {
                        getItem(position).getAd().a(context);
                    } else {
                        // Flips the enabled flag and updates only this button's image instead of
                        // rebinding the list, then lets MainActivity recompute the selection.
                        final Boolean wasEnabled = getItem(position).isEnabled();
                        getItem(position).setEnabled(!wasEnabled);
                        if (wasEnabled) {
                            ((ImageButton) v).setImageResource(R.drawable.off);
                        } else if (getItem(position).isBoosted()) {
                            ((ImageButton) v).setImageResource(R.drawable.on_boost);
                        } else {
                            ((ImageButton) v).setImageResource(R.drawable.on);
                        }
                        MainActivity.updateSelection(context, showHidden);
                    }
                }
            }
        });
        return retView;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
