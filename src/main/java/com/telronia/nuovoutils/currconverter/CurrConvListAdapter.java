/*
 * Lists currencies as rows of flag, currency name and code, and filters them by a case-insensitive
 * match on the currency name. A row tap hands the row's code, flag and name, together with the
 * changePosn value, to the hosting CurrConvActivity through assignValues. The rows shown come from
 * list and their number from resultCount, and both are set only by the filter's publishResults.
 * The adapter therefore shows no rows until a filter has run at least once, and searchList holds
 * the unfiltered list that each filter pass searches.
 */
package com.telronia.nuovoutils.currconverter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.vo.CurrConvSpinnerData;

import java.util.ArrayList;

public class CurrConvListAdapter extends ArrayAdapter<CurrConvSpinnerData> implements Filterable {
    /**
     * Must be a CurrConvActivity, since row clicks cast it to call assignValues.
     */
    Activity context;
    ArrayList<CurrConvSpinnerData> list;
    ArrayList<CurrConvSpinnerData> searchList;
    LayoutInflater inflater;
    int groupid;
    int resultCount;
    boolean dropDownClick;
    /**
     * Set by the host through setChangePosn and passed back unchanged with each row selection.
     */
    private String changePosn;



    public CurrConvListAdapter(Activity context, int groupid, int id, ArrayList<CurrConvSpinnerData> list) {
        super(context, id, list);
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = groupid;
        dropDownClick = false;
    }


    /**
     * Also stores the list as searchList, the master list the filter searches. list is later
     * replaced by each filter result, while searchList keeps the full set.
     */
    public CurrConvListAdapter(Activity currConvActivity, int rowView, ArrayList<CurrConvSpinnerData> currCodeArr) {
        super(currConvActivity, rowView, currCodeArr);
        this.context = currConvActivity;
        this.list = currCodeArr;
        this.searchList = currCodeArr;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = rowView;
        dropDownClick = false;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final View itemView = inflater.inflate(groupid, parent, false);

        ImageView imgVwCountryFlag = (ImageView) itemView.findViewById(R.id.imgFlag);
        // The flag drawable is found by name: a flag code of "IN" looks up drawable/in in this
        // package.
        imgVwCountryFlag.setImageResource(context.getResources().getIdentifier("drawable/" + list.get(position).getCountryFlag().toLowerCase(), null, context.getPackageName()));

        TextView txtVwCurrName = (TextView) itemView.findViewById(R.id.txtCrncyName);
        txtVwCurrName.setText(list.get(position).getCurrencyName());

        TextView txtVwCountryCode = (TextView) itemView.findViewById(R.id.txtCntCode);
        txtVwCountryCode.setText(list.get(position).getCountryCode());

        txtVwCurrName.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads whatever list holds when the tap happens, at the position this row was
                // bound to.
                String currencyCode = list.get(position).getCountryCode();
                String flagCode =  list.get(position).getCountryFlag();
                String currencyName =  list.get(position).getCurrencyName();
                ((CurrConvActivity) context).assignValues(currencyCode, flagCode, currencyName, getChangePosn());
            }
        });


        return itemView;


    }

    //Filter object  for content filtering of list
    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<CurrConvSpinnerData> tempList = new ArrayList<CurrConvSpinnerData>();
            //constraint is the text to filter against.
            //searchList is the master list to filter against.
            //This runs on a worker thread, so the rows shown change only in publishResults.
            ArrayList<CurrConvSpinnerData> list = searchList;
            // A null or empty constraint returns the whole searchList. Otherwise each currency
            // name is matched as an upper-cased substring, so "dol" keeps "US Dollar".
            if(constraint != null && constraint.length() != 0) {
                if (constraint != null && list != null) {
                    int length = list.size();
                    int i = 0;
                    while (i < length) {
                        CurrConvSpinnerData searchObj = list.get(i);
                        if (searchObj.getCurrencyName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            tempList.add(searchObj);
                        }
                        i++;
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
            } else {
                filterResults.values = searchList;
                filterResults.count = searchList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Runs on the UI thread. An empty result invalidates the data set instead of only
            // refreshing it.
            list = (ArrayList<CurrConvSpinnerData>) results.values;
            resultCount = results.count;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }};

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    @Override
    public int getCount() {
        // Reports the size of the last filter result rather than of the list given to the
        // constructor, so this is 0 before any filtering.
        return resultCount;
    }
    public String getChangePosn() {
        return changePosn;
    }

    public void setChangePosn(String changePosn) {
        this.changePosn = changePosn;
    }

}
