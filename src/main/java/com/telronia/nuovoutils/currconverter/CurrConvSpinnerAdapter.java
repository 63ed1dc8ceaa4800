/*
 * Binds currency rows of flag, name and code for a spinner. The currency name shows only in
 * drop-down rows and is hidden in the closed spinner's selected view.
 */
package com.telronia.nuovoutils.currconverter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.vo.CurrConvSpinnerData;

import java.util.ArrayList;

public class CurrConvSpinnerAdapter extends ArrayAdapter<CurrConvSpinnerData> {
    Activity context;
    ArrayList<CurrConvSpinnerData> list;
    LayoutInflater inflater;
    int groupid;
    /**
     * getDropDownView sets this just before it delegates to getView, which reads it to pick the
     * name's visibility and then resets it. Any call from outside the drop-down therefore sees
     * false.
     */
    boolean dropDownClick;

    public CurrConvSpinnerAdapter(Activity context, int groupid, int id, ArrayList<CurrConvSpinnerData> list) {
        super(context, id, list);
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = groupid;
        dropDownClick = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View itemView = inflater.inflate(groupid, parent, false);

        ImageView imgVwCountryFlag = (ImageView) itemView.findViewById(R.id.imgFlag);
        // Finds the flag drawable by the lower-cased flag code, so a code of "IN" looks up
        // drawable/in.
        imgVwCountryFlag.setImageResource(context.getResources().getIdentifier("drawable/" + list.get(position).getCountryFlag().toLowerCase(), null, context.getPackageName()));

        TextView txtVwCurrName = (TextView) itemView.findViewById(R.id.txtCrncyName);
        txtVwCurrName.setText(list.get(position).getCurrencyName());

        TextView txtVwCountryCode = (TextView) itemView.findViewById(R.id.txtCntCode);
        txtVwCountryCode.setText(list.get(position).getCountryCode());

        if(dropDownClick) {
            txtVwCurrName.setVisibility(View.VISIBLE);
        } else {
            txtVwCurrName.setVisibility(View.GONE);
        }
        dropDownClick = false;
        return itemView;


    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        dropDownClick = true;
        return getView(position, convertView, parent);
    }

}
