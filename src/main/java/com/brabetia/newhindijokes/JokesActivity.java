/*
 * Shows the items of one category one at a time, with previous and next buttons, a position label
 * and a share button. The category comes from the "CategoryId" extra and the header text from
 * "product". onCreate must find the views before callHomeScreenData runs, because both load paths
 * write to them. Online, getHomeScreenData fetches "getItem" in the background and then, on the UI
 * thread, either reads the local Realm store or first merges the new items into it. Offline, the
 * store is read directly. resultt and currentIndex are shared by loading, navigation and sharing,
 * and the Realm instance opened in onCreate is closed in onDestroy.
 */
package com.brabetia.newhindijokes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brabetia.newhindijokes.RealmModal.Item;
import com.brabetia.newhindijokes.util.ClsCommon;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokesActivity extends AppCompatActivity {
    TextView titie, textdata, page;
    RelativeLayout progress_container;
    ImageView back, share;
    FloatingActionButton next, pre;
    /**
     * Zero-based position in resultt of the item on screen. The label shows it plus one, and
     * reloading resultt does not reset it.
     */
    int currentIndex = 0;
    Realm realm;
    String product = "", CategoryId = "";
    /**
     * Items of CategoryId read from Realm. It stays null until a load finishes, which is why the
     * share and next handlers check it first.
     */
    RealmResults<Item> resultt;
    private AdView mAdView;
    /**
     * Data array of the last successful response, or an empty array when the response had a
     * non-empty Message. It is written on the worker thread and read in onPostExecute.
     */
    JSONArray TempMenuJsonArray;

    public void updateMenuTitles(String MenuTitle) {
        page.setText(MenuTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jokes);

        realm = Realm.getDefaultInstance();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // getExtras() is used without a check, so the launching Intent must carry extras.
        product = getIntent().getExtras().getString("product");
        CategoryId = getIntent().getExtras().getString("CategoryId");

        progress_container = (RelativeLayout) findViewById(R.id.progress_container);
        back = (ImageView) findViewById(R.id.back);
        titie = (TextView) findViewById(R.id.titie);
        page = (TextView) findViewById(R.id.page);
        share = (ImageView) findViewById(R.id.share);
        textdata = (TextView) findViewById(R.id.textView1);
        titie.setText(product);

        pre = (FloatingActionButton) findViewById(R.id.imageView1);
        // The previous button starts hidden and only becomes visible once next has moved past an
        // item.
        pre.setVisibility(View.GONE);
        next = (FloatingActionButton) findViewById(R.id.imageView2);

        callHomeScreenData();

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (resultt == null || resultt.isEmpty()) {
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Uses the item at the current index; nothing is shared before any item shows.
                shareIntent.putExtra(Intent.EXTRA_TEXT, resultt.get(currentIndex).getItemContent() + ".");
                startActivity(Intent.createChooser(shareIntent, "Send Message Via... "));

            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pre.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View arg0) {
                // Stepping back always shows next again. At index 0 a tap makes -1, which is reset
                // to 0 and hides the button without changing the text. So previous only hides on
                // the tap after the first item is already shown.
                next.setVisibility(View.VISIBLE);
                currentIndex = currentIndex - 1;
                if (currentIndex == -1) {
                    currentIndex = 0;
                    pre.setVisibility(View.GONE);
                } else {
                    textdata.setText(resultt.get(currentIndex).getItemContent());
                    updateMenuTitles((currentIndex + 1) + "/" + resultt.size());
                }
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (resultt == null || resultt.isEmpty()) {
                    return;
                }
                // This mirrors previous at the other end. With 3 items at index 2, a tap makes 3,
                // which equals size(), so the index returns to 2 and next hides while the text
                // stays.
                pre.setVisibility(View.VISIBLE);
                currentIndex = currentIndex + 1;
                if (currentIndex == resultt.size()) {
                    currentIndex = resultt.size() - 1;
                    next.setVisibility(View.GONE);
                } else {
                    textdata.setText(resultt.get(currentIndex).getItemContent());
                    updateMenuTitles((currentIndex + 1) + "/" + resultt.size());
                }

            }
        });

    }

    /**
     * Shown only when offline with no stored items for the category. The dialog cannot be
     * cancelled, and Ok calls callHomeScreenData again, which shows the dialog again while both
     * conditions still hold.
     */
    private void showConnectionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage("Internet connection required!");
        alertDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callHomeScreenData();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Closed after the ad view. resultt came from this instance and cannot be read after this.
        realm.close();
        super.onDestroy();
    }

    /**
     * Online, the progress overlay stays until onPostExecute or onCancelled hides it. Offline,
     * stored items show at once, starting at currentIndex, which is 0 on a first load.
     */
    public void callHomeScreenData() {
        if (ClsCommon.isNetworkAvailable(this)) {
            try {
                progress_container.setVisibility(View.VISIBLE);
                new getHomeScreenData().execute("getItem");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resultt = realm.where(Item.class).equalTo("CategoryID", CategoryId).findAll();
            if (resultt.size() > 0) {
                textdata.setText(resultt.get(currentIndex).getItemContent());
                updateMenuTitles((currentIndex + 1) + "/" + resultt.size());
            } else {
                showConnectionDialog();
            }
        }
    }

    /**
     * doInBackground only fetches and parses the response. All Realm and view work happens in
     * onPostExecute on the UI thread, where the Realm instance from onCreate belongs. It returns
     * false on the error marker, on "NetworkException" or on any thrown exception, but only the
     * first two set noInternet.
     */
    public class getHomeScreenData extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = ClsCommon.CallWebservice(params);
                Log.e("response", "RESPONSE " + response);
                // Both the error marker and "NetworkException" count as no connection.
                // onPostExecute then shows a toast and hides the progress.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    ResultJsonObject = new JSONObject(response);

                    // An empty Message means Data holds the items. Any other Message gives an
                    // empty array, which leads to the "No data found!" toast when the versions
                    // differ.
                    if (ResultJsonObject.getString("Message").equals("")) {
                        TempMenuJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                        Log.e("TempMenuJsonArray", "TempMenuJsonArray " + TempMenuJsonArray);
                    } else {
                        TempMenuJsonArray = new JSONArray();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                try {
                    // When the stored ItemVersion equals the server's DatabaseVersion, the local
                    // store is taken as current and shown without inserting anything; otherwise
                    // the response items are merged first. Because updateSession keeps any stored
                    // version, once a version is stored a different server version takes the merge
                    // branch on every load.
                    if (sharedPreferences.getString("ItemVersion", "").equals(ResultJsonObject.getString("DatabaseVersion"))) {
                        resultt = realm.where(Item.class).equalTo("CategoryID", CategoryId).findAll();
                        if (resultt.size() > 0) {
                            textdata.setText(resultt.get(currentIndex).getItemContent());
                        }
                        updateMenuTitles((currentIndex + 1) + "/" + resultt.size());
                    } else {
                        if (TempMenuJsonArray.length() > 0) {
                            // All inserts share one transaction. A JSONException on one entry is
                            // caught inside the loop, so the remaining entries are still
                            // processed.
                            realm.beginTransaction();
                            for (int i = 0; i < TempMenuJsonArray.length(); i++) {
                                try {
                                    // Only store items not already saved locally
                                    int countOfFound = realm.where(Item.class).equalTo("ItemID", TempMenuJsonArray.getJSONObject(i).getString("ItemID")).findAll().size();
                                    if (countOfFound <= 0) {
                                        Item item = realm.createObject(Item.class);
                                        item.setItemID(TempMenuJsonArray.getJSONObject(i).getString("ItemID"));
                                        item.setCategoryID(TempMenuJsonArray.getJSONObject(i).getString("CategoryID"));
                                        item.setCategoryName(TempMenuJsonArray.getJSONObject(i).getString("CategoryName"));
                                        item.setItemName(TempMenuJsonArray.getJSONObject(i).getString("ItemName"));
                                        item.setItemContent(TempMenuJsonArray.getJSONObject(i).getString("ItemContent"));
                                        item.setCreatedBy(TempMenuJsonArray.getJSONObject(i).getString("CreatedBy"));
                                        item.setCreatedDate(TempMenuJsonArray.getJSONObject(i).getString("CreatedDate"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The version is recorded in SharedPreferences before the commit and
                            // outside the Realm transaction.
                            updateSession(ResultJsonObject.getString("DatabaseVersion"));
                            realm.commitTransaction();

                            resultt = realm.where(Item.class).equalTo("CategoryID", CategoryId).findAll();
                            if (resultt.size() > 0) {
                                textdata.setText(resultt.get(currentIndex).getItemContent());
                                updateMenuTitles((currentIndex + 1) + "/" + resultt.size());
                            }
                        } else {
                            Toast.makeText(JokesActivity.this, "No data found!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (noInternet) {
                Toast.makeText(JokesActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome, including a false result without noInternet, where nothing
            // else is shown.
            progress_container.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            progress_container.setVisibility(View.GONE);
        }
    }

    /**
     * Writes ItemVersion only when none is stored yet (absent, or the empty value the splash screen
     * stores) and never overwrites a stored version.
     */
    public void updateSession(String itemVersion) {
        SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        if (sp.getString("ItemVersion", "").isEmpty()) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("ItemVersion", itemVersion);
            // commit() writes synchronously, so the value is stored before the caller commits its
            // Realm transaction.
            edit.commit();
        }
    }

}
