/*
 * Loads one folder level of a dropbox from the server and shows it in a list, keeping a stack of
 * folder ids for navigation. onCreate reads the starting Dropbox and the DisplayMode from the
 * intent, builds the views and pushes the top folder before the first load. load fetches off the
 * main thread. onLoaded then refills mItems and the adapter from the same list in the same order,
 * so a row position maps to its Dropbox. Subclasses supply onFileClick and may add buttons through
 * addActions, which runs before setContentView.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.Gson;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.FileHelper;
import com.velbevan.workplus.ui.component.AtworkToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of a dropbox (a user's, a discussion's or an organisation's cloud folder): the
 * items of the folder being shown, read from the server, folders first; a folder opens on a tap,
 * back goes up. What a tap on a file does depends on the DisplayMode.
 */
public abstract class DropboxBaseActivity extends AtworkBaseActivity {

    public static final String KEY_INTENT_DROPBOX = "KEY_INTENT_DROPBOX";
    public static final String KEY_INTENT_DISPLAY_MODE = "KEY_INTENT_DISPLAY_MODE";

    public enum DisplayMode {
        /** browse */
        Normal,
        /** pick files to send */
        Send,
        /** pick the folder to save a file in */
        Save
    }

    /** the files picked to send, read by the opener once the screen returns */
    public static final List<Dropbox> mSelectedDropbox = new ArrayList<>();

    /** where the screen started (source, domain) */
    protected Dropbox mDropbox;
    protected DisplayMode mDisplayMode = DisplayMode.Normal;
    /** the folders opened, the last one shown ("" is the top) */
    protected final List<String> mPath = new ArrayList<>();
    /**
     * The rows of the folder shown, in the adapter's order. The click listener indexes this list
     * by position, so it must always be refilled together with the adapter.
     */
    protected final List<Dropbox> mItems = new ArrayList<>();
    protected ArrayAdapter<String> mAdapter;
    protected TextView mTvTitle;
    protected LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDropbox = getIntent().getParcelableExtra(KEY_INTENT_DROPBOX);
        // Without a Dropbox there is no source to build a url from, so the screen closes before
        // any view is built.
        if (null == mDropbox) {
            finish();
            return;
        }
        // A missing extra, or one of another type, keeps the Normal default.
        Object mode = getIntent().getSerializableExtra(KEY_INTENT_DISPLAY_MODE);
        if (mode instanceof DisplayMode) {
            mDisplayMode = (DisplayMode) mode;
        }
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(this);
        mLayout.addView(mTvTitle);
        ListView listView = new ListView(this);
        listView.setId(R.id.dropbox_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(mItems.get(position)));
        // A height of 0 with weight 1 lets the list take the space left over after the title and
        // any buttons that addActions adds.
        mLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addActions(mLayout);
        setContentView(mLayout);
        // This first entry marks the top folder. onBackPressed never removes it, so currentFolder
        // always has an entry to read.
        mPath.add("");
        load();
    }

    /** the screen's buttons under the list */
    protected void addActions(LinearLayout layout) {
    }

    /**
     * Relies on mPath still holding the top entry that onCreate pushed.
     */
    protected String currentFolder() {
        return mPath.get(mPath.size() - 1);
    }

    /** the url of the dropbox (with the login user's token) */
    protected String dropboxUrl(String query) {
        // A null query adds nothing after the token. Only the source id is url-encoded here. For
        // example, source id u1 and query parent_id=f2 give the api url followed by
        // dropbox/<type>/u1?access_token=<token>&parent_id=f2.
        return UrlConstantManager.getInstance().getApiUrl() + "dropbox/" + mDropbox.mSourceType + "/"
                + HttpURLConnectionComponent.encode(mDropbox.mSourceId) + "?access_token="
                + LoginUserInfo.getInstance().getLoginUserAccessToken(this) + (null == query ? "" : "&" + query);
    }

    /** reads the folder shown from the server */
    public void load() {
        // The url is built on the calling thread from the folder shown at that moment. A later
        // push or pop therefore does not change a request already sent.
        String url = dropboxUrl("parent_id=" + HttpURLConnectionComponent.encode(currentFolder()));
        // The fetch runs on the thread pool, and onPostExecute hands the result to onLoaded on the
        // main thread.
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return HttpURLConnectionComponent.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                onLoaded(httpResult);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Package-private so that SaveToDropboxActivity can override it. When loading fails, the list
     * is emptied rather than left with the former rows, and a toast is shown. Folders end in a
     * slash. Files show their size, with a check mark when they are in mSelectedDropbox. The title
     * shows the item count, which is 0 after a failure.
     */
    void onLoaded(HttpResult httpResult) {
        mItems.clear();
        List<Dropbox> items = parseList(httpResult);
        if (null == items) {
            AtworkToast.showToast(getString(R.string.dropbox_load_fail));
        } else {
            mItems.addAll(items);
        }
        mAdapter.clear();
        for (Dropbox item : mItems) {
            mAdapter.add(item.mIsDir ? item.mFileName + "/" : (mSelectedDropbox.contains(item) ? "✓ " : "") + item.mFileName + "  " + FileHelper.getFileSizeStr(item.mFileSize));
        }
        mTvTitle.setText(getString(R.string.dropbox_items, mItems.size()));
    }

    /**
     * Returns null for a network failure, a missing body, a status other than 0 (a missing status
     * reads as -1) or any parse error. An empty result array gives an empty list, so callers tell
     * a failure from an empty folder by null. For example, {"status":0,"result":[]} gives an empty
     * list and {"status":3} gives null.
     */
    static List<Dropbox> parseList(HttpResult httpResult) {
        if (!httpResult.isNetSuccess() || null == httpResult.result) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(httpResult.result);
            if (0 != body.optInt("status", -1)) {
                return null;
            }
            return new Gson().fromJson(body.getJSONArray("result").toString(), new TypeToken<List<Dropbox>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the live list rather than a copy, the same one the row click listener reads by
     * position.
     */
    public List<Dropbox> getItems() {
        return mItems;
    }

    /**
     * A folder is pushed onto mPath by its file id and loaded, so that id becomes the parent_id of
     * the next request. Any other item goes to the subclass.
     */
    public void onItemClick(Dropbox item) {
        if (item.mIsDir) {
            mPath.add(item.mFileId);
            load();
            return;
        }
        onFileClick(item);
    }

    protected abstract void onFileClick(Dropbox file);

    @Override
    public void onBackPressed() {
        // Pops one folder while more than the top entry remains; from the top, back leaves the
        // screen. For example, with path [top, a, b] showing b, back shows a, back again shows the
        // top, and a third back finishes.
        if (1 < mPath.size()) {
            mPath.remove(mPath.size() - 1);
            load();
            return;
        }
        super.onBackPressed();
    }
}
