/*
 * Lists every row of the ringtone content provider's table through RingtonesAdapter, and registers
 * this fragment as the callbacks for loader 0.
 */
package com.fendanor.ringtones.ariamiddle;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.fendanor.ringtones.ariamiddle.dao.RingtoneProviderMetaData;

public class RingtonesListFragment extends BaseListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(getString(R.string.error_no_items));
        setHasOptionsMenu(true);
        // Passes no projection, selection or sort, so all columns and rows come back in the
        // provider's default order.
        Cursor cursor = getActivity().managedQuery(
                RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, null, null, null, null);
        mAdapter = new RingtonesAdapter(getActivity(), cursor);
        setListAdapter(mAdapter);
        getListView().setDivider(null);

        // Hides the list behind a progress indicator until something shows it again.
        setListShown(false);

        getLoaderManager().initLoader(0, null, this);
    }

    
}
