/*
 * Feeds place suggestions into an autocomplete list. Typing runs the filter, which records the
 * query and, for queries longer than two characters, starts a search through a fresh
 * PlacesPresenter with this adapter as its listener. Results arrive later in onPlacesLoaded, which
 * turns each RouteItem into a PlaceSuggestion, stores the list and notifies the view. getView then
 * shows primary and secondary text per row. The query field is shared between filter and callback
 * so analytics can report which search returned data or nothing.
 */
package com.brararex.busroutes.views.routes;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.brararex.busroutes.R;
import com.brararex.busroutes.utils.ConstAnalytics;
import com.brararex.busroutes.views.setlocation.addsavedplace.AddSavedPlaceMapFragment;

import com.brararex.busroutes.models.places.RouteItem;

import java.util.ArrayList;

public class PlaceSuggestionAdapter extends ArrayAdapter<PlaceSuggestionAdapter.PlaceSuggestion> implements Filterable, PlacesListener {

    private static final String TAG = PlaceSuggestionAdapter.class.getSimpleName();
    private static final StyleSpan STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    private static final StyleSpan STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);
    /**
     * Null until the first non-empty answer arrives; each later non-empty answer replaces it as a
     * whole.
     */
    private ArrayList<PlaceSuggestion> suggestions;
    /**
     * Last text seen by the filter; read by onPlacesLoaded for analytics.
     */
    private CharSequence query = "";

    public PlaceSuggestionAdapter(AddSavedPlaceMapFragment ctx, RectangularBounds bounds) {
        super(ctx.getContext(), R.layout.item_autocomplete, android.R.id.text1);
        Places.createClient(ctx.getContext());
    }


    @Override
    public void onPlacesLoaded(ArrayList<RouteItem> predictions) {
        Log.d(TAG, "onGetPlacesSuccess: " + predictions.size());
        // performFiltering stores a null constraint as given, so this resets it before toString is
        // called on it.
        if (query == null) {
            query = "";
        }
        // An empty answer leaves the previous suggestions in the field but invalidates the view.
        if (predictions.isEmpty()) {
            ConstAnalytics.Companion.logPlacesFromServerEmpty(query.toString());
            notifyDataSetInvalidated();
        } else {
            ConstAnalytics.Companion.logPlacesFromServerData(query.toString());
            suggestions = new ArrayList<>();
            for (int i = 0; i < predictions.size(); i++) {
                RouteItem prediction = predictions.get(i);
                suggestions.add(new PlaceSuggestion(
                                                           prediction.getPlaceId(),
                                                           prediction.getSecondaryText(),
                                                           prediction.getPrimaryText(),
                                                           prediction.getLatitude(),
                                                           prediction.getLongitude()
                        )
                );
            }
            notifyDataSetChanged();
        }

    }


    @Override
    public PlaceSuggestion getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public int getCount() {
        // The list asks for the count before the first answer arrives.
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof PlaceSuggestion) {
                    return ((PlaceSuggestion) resultValue).primaryText;
                } else {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint stores "", and any other constraint, null included, is
                // stored as given.
                if (constraint != null && constraint.toString().isEmpty()) {
                    query = "";
                } else {
                    query = constraint;
                }
                FilterResults filterResults = new FilterResults();
                // Searches start at three characters: "ab" does nothing, "abc" calls searchPlaces.
                // Answers come back through onPlacesLoaded, so the FilterResults returned here
                // carry no values.
                if (constraint != null && constraint.length() > 2) {
                    PlacesPresenter placesPresenter = new PlacesPresenter(PlaceSuggestionAdapter.this);
                    placesPresenter.searchPlaces(constraint.toString());
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d(TAG, "constraint: " + constraint);
                Log.d(TAG, "results: " + results.count);
                if (results != null && results.count > 0) {
                    suggestions = (ArrayList<PlaceSuggestion>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates item_autocomplete and fills text1 from toString(); both text views
        // are then overwritten with the suggestion's own fields.
        View row = super.getView(position, convertView, parent);
        PlaceSuggestion item = getItem(position);
        TextView textView1 = row.findViewById(android.R.id.text1);
        TextView textView2 = row.findViewById(android.R.id.text2);
        textView1.setText(item.primaryText);
        textView2.setText(item.secondaryText);
        return row;
    }

    /**
     * Holds one suggestion's id, two display texts and coordinates, copied from a RouteItem in
     * onPlacesLoaded.
     */
    public static class PlaceSuggestion {
        public CharSequence placeId;
        public CharSequence secondaryText;
        public CharSequence primaryText;
        public Double latitude = 0.0;
        public Double longitude = 0.0;

        PlaceSuggestion(CharSequence placeId, CharSequence secondaryText, CharSequence primaryText,
                Double latitude, Double longitude) {
            this.placeId = placeId;
            this.secondaryText = secondaryText;
            this.primaryText = primaryText;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Returns the secondary text, which is what the parent adapter puts in text1 before
         * getView overwrites it.
         */
        @Override
        public String toString() {
            return secondaryText.toString();
        }
    }
}
