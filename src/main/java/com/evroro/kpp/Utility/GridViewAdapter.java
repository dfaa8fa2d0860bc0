/*
 * Lists image files from a fixed subfolder of the public Pictures directory and feeds those whose
 * names contain a given text to a grid. The constructor fills the public URLS array slot by slot
 * in directory order, then copies its non-null entries into urls. urls backs getCount, getItem and
 * getView. getView reuses or creates a SquaredImageView and has Picasso load the file into it.
 */
package com.evroro.kpp.Utility;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evroro.kpp.AppLog;
import com.evroro.kpp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private final List<String> urls = new ArrayList<String>();
	public final Context piccontext;
    public static final String MyPrefs = "MyPrefs";
    /**
     * Same length as the directory listing; slots for names that did not match stay null.
     */
    public String[] URLS;

	public GridViewAdapter(Context context, String jbn) {
		this.piccontext = context;
        AppLog.Log(("GridViewAdapter "), "1b GridViewAdapter");
        String STORAGE_PATH = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString() + "/ADriverChecklist/TMMFOLDER/";
        File f = new File(STORAGE_PATH);
        // listFiles returns null when the folder is missing. files.length then throws, and the
        // catch below leaves URLS null and urls empty.
        File[] files = f.listFiles();

        try {
            URLS = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                AppLog.Log("photo","FileName " + files[i].getName());

                AppLog.Log("photo","jbn " + jbn);



                // For example, with jbn "123" the file "123_a.jpg" is kept and "b.jpg" is skipped;
                // an empty jbn keeps every file.
                if (files[i].getName().contains(jbn)) {
                    URLS[i] = STORAGE_PATH + files[i].getName();

                }
            }

            Collections.addAll(urls, URLS);
            // Files whose names do not contain jbn left null slots; they are not photos to show.
            urls.removeAll(Collections.singleton(null));

        } catch (Exception e) {

        }



	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {

		// The cast assumes recycled views come only from this adapter.
		SquaredImageView view = (SquaredImageView) convertView;
		if (view == null) {
			view = new SquaredImageView(piccontext);
		}

		// Get the image file path for the current position.
		String url = getItem(position);

		// Load the image file asynchronously into the image view.
		try {

			// Placeholder and error both show the same drawable; the tag groups requests by
			// context so Picasso can handle them together.
			Picasso.get().load(new File(url))
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder)
					.fit()
					.tag(piccontext)
					.into(view);
		}
		catch (Exception e)
		{

		}

		return view;
	}

	@Override public int getCount() {
		return urls.size();
	}

	@Override public String getItem(int position) {
		return urls.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}
}
