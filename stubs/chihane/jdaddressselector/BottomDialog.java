// Stands in for chihane.jdaddressselector's BottomDialog (an address picker library no registry
// serves). Built with a context alone it holds the address picker: a row of the chosen levels over
// the current level's list; choosing an entry loads the next level from the provider, a tap on a
// chosen level goes back to it, and a level with no entries ends the picking and tells the
// listener. Built with a theme, it is a plain dialog along the screen's bottom for any content.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class BottomDialog extends Dialog {

    private OnAddressSelectedListener listener;
    private AddressProvider provider;
    private TextView[] tabs;
    private ArrayAdapter<String> listAdapter;
    /** Entries of the level shown, and the entry chosen on each level (province..street). */
    private final List<Object> entries = new ArrayList<>();
    private final Object[] chosen = new Object[4];
    private int level;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildPicker(context));
        toBottom();
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        toBottom();
    }

    private void toBottom() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View buildPicker(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        tabs = new TextView[4];
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(24, 24, 24, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(tabLevel);
                }
            });
            tabRow.addView(tabs[i]);
        }
        root.addView(tabRow);
        ListView list = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(entries.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /** Sets the provider and loads the provinces. */
    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        load(0);
    }

    private void load(final int newLevel) {
        if (provider == null || tabs == null) {
            return;
        }
        level = newLevel;
        for (int i = newLevel; i < chosen.length; i++) {
            chosen[i] = null;
        }
        showTabs();
        switch (newLevel) {
            case 0:
                provider.provideProvinces(this.<Province>receiver(0));
                break;
            case 1:
                provider.provideCitiesWith(((Province) chosen[0]).id, this.<City>receiver(1));
                break;
            case 2:
                provider.provideCountiesWith(((City) chosen[1]).id, this.<County>receiver(2));
                break;
            default:
                provider.provideStreetsWith(((County) chosen[2]).id, this.<Street>receiver(3));
                break;
        }
    }

    private <T> AddressProvider.AddressReceiver<T> receiver(final int forLevel) {
        return new AddressProvider.AddressReceiver<T>() {
            @Override
            public void send(List<T> data) {
                if (forLevel != level) {
                    return;
                }
                if (data == null || data.isEmpty()) {
                    finish();
                    return;
                }
                entries.clear();
                entries.addAll(data);
                listAdapter.clear();
                for (T entry : data) {
                    listAdapter.add(nameOf(entry));
                }
            }
        };
    }

    private void choose(Object entry) {
        chosen[level] = entry;
        if (level == chosen.length - 1) {
            showTabs();
            finish();
        } else {
            load(level + 1);
        }
    }

    private void finish() {
        if (listener != null) {
            listener.onAddressSelected((Province) chosen[0], (City) chosen[1], (County) chosen[2], (Street) chosen[3]);
        }
    }

    private void showTabs() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(chosen[i] != null ? nameOf(chosen[i]) : "请选择");
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
        }
    }

    private static String nameOf(Object entry) {
        if (entry instanceof Province) {
            return ((Province) entry).name;
        } else if (entry instanceof City) {
            return ((City) entry).name;
        } else if (entry instanceof County) {
            return ((County) entry).name;
        }
        return ((Street) entry).name;
    }
}
