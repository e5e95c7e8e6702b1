/*
 * Shows one location's name and its weather station, and lets the user replace the station.
 * onCreateView finds the LocationInfo by the activity's "extraLocationId" and fills the views. A
 * tap starts StationListActivity, passing the location's id, coordinates, server script URL and
 * whether it is night there now. onActivityResult turns the returned extras into a StationInfo, or
 * null for Default, stores it with the returned provider id, applies the info and redraws the
 * station label.
 */
package yo.host.ui.location.properties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import rs.lib.mp.Time;
import rs.lib.mp.astro.EarthPosition;
import rs.lib.mp.json.JsonParser;
import rs.lib.mp.json.JsonUtil;
import rs.lib.mp.locale.Translator;

import yo.app.R;
import yo.host.model.server.api.http.HttpRequester;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.StationInfo;

/**
 * Shows the location of the activity's "extraLocationId" and its weather station; choosing the
 * station opens StationListActivity and sets the picked one on the LocationInfo.
 */
public class LocationPropertiesFragment extends Fragment {
    /**
     * This request code lets onActivityResult tell the station picker's result apart from other
     * results.
     */
    private static final int REQUEST_STATION = 1;

    private LocationInfo info;
    private TextView stationName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_properties_fragment, container, false);
        // The activity must carry an id known to LocationInfoCollection, because the result is
        // used below without a null check.
        info = LocationInfoCollection.geti().get(requireActivity().getIntent().getStringExtra("extraLocationId"));
        ((TextView) view.findViewById(R.id.location_name)).setText(info.getName());
        stationName = view.findViewById(R.id.station_name);
        view.findViewById(R.id.weather_station).setOnClickListener(v -> openStationList());
        showStation();
        return view;
    }

    private void openStationList() {
        EarthPosition position = info.getEarthPosition();
        Intent intent = new Intent(getActivity(), StationListActivity.class);
        intent.putExtra("extraLocationId", info.getId());
        intent.putExtra("extraLatitudeId", position.getLatitude());
        intent.putExtra("extraLongitudeId", position.getLongitude());
        intent.putExtra("extraServerScriptUrl", HttpRequester.geti().getServerScriptUrl());
        // Evaluated from the current GMT time at the moment of the tap, not when the list later
        // shows.
        intent.putExtra("extraIsNight", info.isNightAtGmt(Time.currentGmt()));
        startActivityForResult(intent, REQUEST_STATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a foreign request code leaves the info untouched.
        if (requestCode != REQUEST_STATION || resultCode != Activity.RESULT_OK) {
            return;
        }
        // No station id: Default was picked.
        String stationId = data.getStringExtra("extraStationId");
        StationInfo station = null;
        if (stationId != null) {
            String json = data.getStringExtra("extraStationJson");
            // The name is read from the "name" key of the returned station JSON; without JSON, the
            // station has only its id.
            station = new StationInfo(stationId, json == null ? null : JsonUtil.getString(JsonParser.parse(json).getJsonObject(), "name"));
        }
        // The provider id is set for the "current" slot on every OK result, Default included, and
        // may be null when the extra is absent.
        info.setProviderId("current", data.getStringExtra("extraProviderId"));
        info.setStationInfo(station);
        info.apply();
        showStation();
    }

    private void showStation() {
        StationInfo station = info.getStationInfo();
        // Shows the station's name, or its id when it has no name, or the translated "Default"
        // when no station is set.
        stationName.setText(station == null ? Translator.translate("Default") : station.getName() != null ? station.getName() : station.getId());
    }
}
