package com.telronia.nuovoutils.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telronia.nuovoutils.R;

/**
 * The home grid's tiles: an icon over a label for each feature, in the order of
 * R.array.app_features, which MainActivity's click handler relies on.
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private String[] labels;
    // One icon per entry of R.array.app_features, in the same order
    private static final int[] ICONS = {
            R.drawable.ic_calculator,
            R.drawable.ic_currency,
            R.drawable.ic_zoomlens,
            R.drawable.ic_compass,
            R.drawable.ic_surfbalancer,
            R.drawable.ic_unitconverter,
            R.drawable.ic_phninfo
    };

    public ImageAdapter(Context c) {
        mContext = c;
        labels = c.getResources().getStringArray(R.array.app_features);
    }

    public int getCount() {
        return labels.length;
    }

    public Object getItem(int position) {
        return labels[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tile = (TextView) convertView;
        if (tile == null) {
            tile = new TextView(mContext);
            tile.setGravity(Gravity.CENTER);
            tile.setPadding(8, 16, 8, 16);
        }
        tile.setText(labels[position]);
        tile.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        return tile;
    }
}
