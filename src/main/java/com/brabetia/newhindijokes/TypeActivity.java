/*
 * Shows joke categories in a three-column grid and opens the joke list for a tapped category. When
 * a network is available it calls the getCategoryList web service on a background task; otherwise
 * it shows the categories already stored in Realm, or a blocking retry dialog if there are none.
 * Back on the main thread, the task compares the service's DatabaseVersion with the one saved in
 * SharedPreferences: on a match it shows the stored rows, otherwise it inserts categories whose
 * IDs are not yet stored in one transaction and records the version. One Realm instance, opened in
 * onCreate and closed in onDestroy, serves both the adapter's results and the task. Tapping a cell
 * also requests an interstitial ad, which is shown once it loads.
 */
package com.brabetia.newhindijokes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabetia.newhindijokes.RealmModal.Category;
import com.brabetia.newhindijokes.util.ClsCommon;
import com.brabetia.newhindijokes.util.MarginDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeActivity extends AppCompatActivity {
    String s1;
    String[] web;
    int[] imageId;
    /**
     * A new ad object is created on each tap; showInterstitial reads whichever one was created
     * last.
     */
    InterstitialAd mInterstitialAd;
    GridLayoutManager gLayout;

    RecyclerView recyclerview_productsList;
    ProductListAdapter adapter;
    /**
     * The adapter's RealmResults come from this instance, so it has to stay open for as long as
     * the grid binds rows.
     */
    Realm realm;
    /**
     * Overlay shown while the web request runs; it is hidden in onPostExecute or onCancelled.
     */
    RelativeLayout progress_container;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        realm = Realm.getDefaultInstance();
        recyclerview_productsList = (RecyclerView) findViewById(R.id.recyclerview_productsList);
        progress_container = (RelativeLayout) findViewById(R.id.progress_container);
        recyclerview_productsList.addItemDecoration(new MarginDecoration(3,2,false));
        recyclerview_productsList.setHasFixedSize(true);
        gLayout = new GridLayoutManager(this,3);
        recyclerview_productsList.setLayoutManager(gLayout);
        // Chooses between the network fetch and the stored rows; see callHomeScreenData.
        callHomeScreenData();

    }

    @Override
    protected void onDestroy() {
        // Closing Realm invalidates the RealmResults the adapter holds, so no rows may be bound
        // after this point.
        realm.close();
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled, so Ok is the only way out, and Ok retries
     * callHomeScreenData; with no network and an empty store, the same dialog comes back.
     */
    private void showConnectionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.app_name));
        builder.setMessage("Internet connection required!");
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callHomeScreenData();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Binds RealmResults straight to the grid cells. Each row is read at bind time, so it reflects
     * the data committed when the cell is drawn.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

        private Context mContext;
        RealmResults<Category> array;


        public ProductListAdapter(Context c, RealmResults<Category> categories) {
            mContext = c;
            this.array = categories;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView grid;
            public CardView cardView;


            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.grid_image);
                grid = (TextView) view.findViewById(R.id.grid_text);
              cardView = (CardView) view.findViewById(R.id.cardView);
            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Any failure while binding is only logged, so the cell keeps whatever it showed
            // before.
            try {

                ((TextView) holder.grid.findViewById(R.id.grid_text)).setText(array.get(position).getCategoryName());
                loadImageHorizontalList(array.get(position).getImagePath(), holder.imageView);
                // The listener captures the position at bind time, so a click opens the category
                // that was at that index when the cell was bound.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // JokesActivity receives the category name under the key "product" and its
                        // ID under "CategoryId"; these keys must match what that activity reads.
                        Intent i = new Intent(TypeActivity.this, JokesActivity.class);
                        i.putExtra("product", array.get(position).getCategoryName());
                        i.putExtra("CategoryId",array.get(position).getCategoryID());
                        startActivity(i);
                        // The ad is requested only after the joke screen has been started, and
                        // onAdLoaded shows it on top; if loading fails, no ad is shown.
                        mInterstitialAd = new InterstitialAd(TypeActivity.this);
                        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }});
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        /**
         * A null URL cancels any pending Glide load on the view and blanks it, so a recycled cell
         * does not keep another category's image. Otherwise the launcher icon is shown while
         * loading and on error, a half-size thumbnail appears first, and both the source and the
         * resized image are cached on disk.
         */
        public void loadImageHorizontalList(String imgURL, ImageView imgview) {
            try {

                if (imgURL != null) {
                    Glide.with(mContext)
                            .load(imgURL)
                            .placeholder(R.mipmap.ic_launcher)
                            .crossFade()
                            .thumbnail(0.5f)
                            .error(R.mipmap.ic_launcher)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgview);
                } else {
                    Glide.clear(imgview);
                    imgview.setImageDrawable(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return array.size();
        }
    }


    public void callHomeScreenData() {
        // With a network available, it always fetches, even if Realm already has rows; the stored
        // list is used on its own only when offline.
        if (ClsCommon.isNetworkAvailable(TypeActivity.this)) {
            Log.e("Netowrk available", "available");
            try {
                progress_container.setVisibility(View.VISIBLE);
                // The action name reaches ClsCommon.CallWebservice as its params array.
                new getHomeScreenData().execute("getCategoryList");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Netowrk available", "available");
            // Offline with stored rows: they are shown as they are, without any version check.
            RealmResults<Category> resultt = realm.where(Category.class).findAll();
            if (resultt.size() > 0) {
                Log.e("Netowrk available", "3");
                adapter = new  TypeActivity.ProductListAdapter(TypeActivity.this, resultt);
                recyclerview_productsList.setAdapter(adapter);

            } else {
                Log.e("Netowrk available", "4");
                // Offline with nothing stored, there is nothing to show, so the retry dialog
                // blocks the screen.
                showConnectionDialog();
            }
        }
    }
    /**
     * The fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
     * background writes visible to the main thread.
     */
    public class getHomeScreenData extends AsyncTask<String, Void, Boolean> {

        /**
         * Set on every path that returns true, whether to the Data array or to an empty array, so
         * onPostExecute can read it safely only when the result is true.
         */
        JSONArray TempMenuJsonArray;
        JSONObject ResultJsonObject = new JSONObject();
        /**
         * Separates service or network failure, which shows a toast, from parsing failures, which
         * return false with this still false and show nothing.
         */
        boolean noInternet = false;
        StringBuilder commaSepValueBuilder = new StringBuilder();

        protected Boolean doInBackground(String... params) {
            try {


                String response = ClsCommon.CallWebservice(params);

                Log.e("response","RESPONSE "+response);
                // Two markers count as no connection: a response that contains the literal error
                // array, or a response that is exactly "NetworkException".
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    ResultJsonObject = new JSONObject(response);

                    // An empty Message means success, and Data holds the category array. Any other
                    // Message yields an empty array, which onPostExecute reports as no data unless
                    // the versions match.
                    if (ResultJsonObject.getString("Message").equals(""))
                    {
                        TempMenuJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                        Log.e("TempMenuJsonArray","TempMenuJsonArray "+TempMenuJsonArray);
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

        protected void onPostExecute(Boolean result) {
            if (result) {
                SharedPreferences shref = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                try {
                // Example: a stored "3" and a service "3" show the stored rows without writing to
                // Realm. A stored "" never equals a non-empty service version, so the first
                // successful load takes the insert branch. A missing DatabaseVersion throws and
                // lands in the catch below.
                if (shref.getString("version", "").equals(ResultJsonObject.getString("DatabaseVersion"))) {


                    RealmResults<Category> resultt = realm.where(Category.class).findAll();
                    Log.e("1","Size" + resultt.size());
                    adapter = new TypeActivity.ProductListAdapter(TypeActivity.this, resultt);
                    recyclerview_productsList.setAdapter(adapter);
                } else {
                    if (TempMenuJsonArray.length() > 0) {
                        Log.e("2","Size");
                        // One write transaction covers the whole loop; createObject must run
                        // inside it.
                        realm.beginTransaction();
                    for (int i = 0; i < TempMenuJsonArray.length(); i++) {

                        try {
                            // Insert only: a CategoryID that is already stored is left as it is,
                            // and its name, image and other fields are not refreshed from the
                            // response.
                            RealmResults<Category> resultt = realm.where(Category.class).equalTo("CategoryID",TempMenuJsonArray.getJSONObject(i).getString("CategoryID")).findAll();
                            if(resultt.size()<=0)
                            {
                                Category category = realm.createObject(Category.class);
                                category.setCategoryID(TempMenuJsonArray.getJSONObject(i).getString("CategoryID"));
                                category.setCategoryName(TempMenuJsonArray.getJSONObject(i).getString("CategoryName"));
                                category.setSortOrder(TempMenuJsonArray.getJSONObject(i).getString("SortOrder"));
                                category.setIsActive(TempMenuJsonArray.getJSONObject(i).getString("IsActive"));
                                category.setCreatedBy(TempMenuJsonArray.getJSONObject(i).getString("CreatedBy"));
                                category.setCreatedDate(TempMenuJsonArray.getJSONObject(i).getString("CreatedDate"));
                                category.setImagePath(TempMenuJsonArray.getJSONObject(i).getString("ImagePath"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                        updateSession(ResultJsonObject.getString("DatabaseVersion"));
                        realm.commitTransaction();
                    // The whole table is queried again, so the grid shows the categories stored
                    // earlier as well as the new ones.
                    RealmResults<Category> resultt = realm.where(Category.class).findAll();
                    Log.e("Local Size", " Size " + resultt.size());
                    adapter = new TypeActivity.ProductListAdapter(TypeActivity.this, resultt);
                    recyclerview_productsList.setAdapter(adapter);
                }
                    else{

                        Log.e("3","Size");
                        // The versions differ but the service sent no categories, so the grid is
                        // left without an adapter.
                        Toast.makeText(TypeActivity.this, "No data found!", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (noInternet) {
                Toast.makeText(TypeActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
            }
            // Reached on success, after the failure toast, and after caught JSON errors, so the
            // overlay comes down in each of those cases.
            progress_container.setVisibility(View.GONE);
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel, so the overlay has to be
         * hidden here too.
         */
        protected void onCancelled() {
            progress_container.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the version only if none is stored yet (absent, or the empty value the splash screen
     * stores). A stored version is never overwritten by this method.
     */
    public void updateSession(String version) {
        SharedPreferences sharedPrefs = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        if (sharedPrefs.getString("version", "").isEmpty()) {
            SharedPreferences.Editor ed = sharedPrefs.edit();
            ed.putString("version", version);
            ed.commit();
        }
    }

    /**
     * Called from onAdLoaded, so the ad is normally loaded by then; if it is not, nothing happens.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
