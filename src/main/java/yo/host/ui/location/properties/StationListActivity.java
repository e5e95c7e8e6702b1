/*
 * Lets the user pick a weather station for one location and returns the choice to the caller as a
 * result intent. doCreate reads the location id, coordinates and server URL from intent extras
 * and, when both coordinates exist, starts one JSON request for nearby stations. The finish
 * listener fills the adapter behind a fixed Default row. As each row is drawn, the adapter asks
 * for that station's current weather, and the weather listener writes temperature, icon and age
 * back into the row. weatherTasks and loadTask hold every request in flight so doDestroy can
 * detach and cancel them.
 */
package yo.host.ui.location.properties;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

import app.log.Logger;

import rs.lib.mp.RsError;
import rs.lib.mp.Time;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.json.JsonLoadTask;
import rs.lib.mp.json.JsonUtil;
import rs.lib.mp.locale.Translator;
import rs.lib.mp.task.Task;
import rs.lib.mp.task.TaskEvent;
import rs.lib.time.TimeFormat;
import rs.lib.util.ObjectUtil;

import base.ui.activity.BaseActivity;

import yo.app.R;
import yo.host.AppHost;
import yo.lib.gl.ui.weather.WeatherIcon;
import yo.lib.gl.ui.weather.WeatherIconPicker;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.StationInfo;
import yo.lib.model.weather.WeatherDownloadTask;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.MomentWeather;
import yo.widget.WidgetHelper;

public class StationListActivity extends BaseActivity {
    private LocationInfo location;
    private String locationId;
    private boolean isNight;

    /**
     * NaN means the caller gave no coordinate, and then no station list is requested.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;

    private ListView stationListView;

    private LinearLayout progressContainer;

    private View errorView;

    private Button retryButton;

    private StationAdapter stationAdapter;

    private JsonLoadTask loadTask;

    private String serverScriptUrl;

    /**
     * Runs when the station list request finishes. On error the load is kept alive for retry, so
     * the listener is only detached on success, cancel or destroy.
     */
    private EventListener stationListListener = new EventListener<Event>() {
        // Reads the finished request from loadTask rather than from the event, so loadTask must
        // still point at the task that fired.
        @Override
        public void onEvent(Event event) {
            TaskEvent loader = (TaskEvent) event;
            final JsonLoadTask task = loadTask;

            progressContainer.setVisibility(View.GONE);

            // On error the method returns before the listener is removed. The retry button hides
            // the error view, shows the progress again and asks the same event's retry handler to
            // run the request again.
            RsError error = task.getError();
            if (error != null) {
                Logger.error("onLoadFinish(), error...\n" + error.getDetails());
                loader.preventDefault();
                errorView.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(view -> {
                    progressContainer.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loader.getRetryHandler().retry(true, true);
                });
                return;
            }

            // The task is copied into the local above, so clearing the field here leaves it usable
            // for the rest of the method.
            loadTask.onFinishSignal.remove(this);
            loadTask = null;

            if (task.isCancelled()) {
                return;
            }

            // Rows are appended after the Default row already in the adapter.
            JsonObject json = task.getJson().getJsonObject();
            int defaultStationPosition = -1;
            StationInfo stationInfo = location.getStationInfo();
			String defaultStationId = stationInfo != null ? stationInfo.getId() : null;

            Set<String> idSet = new HashSet();

			JsonArray array = JsonUtil.getArray(json, "station");
            if (array != null) {
                int n = array.size();

                for (int i = 0; i < n; i++) {
                    JsonObject stationJson = (JsonObject) array.get(i);
					String stationId = JsonUtil.getString(stationJson, "id");
                    // When an id appears twice, only its first entry is kept.
                    if (idSet.contains(stationId)) {
                        // skip duplicate station
                        continue;
                    } else {
                        idSet.add(stationId);
                    }
                    String title = JsonUtil.getString(stationJson, "name");
                    String key;
                    String stationType = JsonUtil.getString(stationJson, "type");
					// Personal stations get a "pws:" prefix in their key so they cannot clash with
					// a bare station id. Any other type keeps the bare id and has the translated
					// word Airport put before its name.
					if (ObjectUtil.equal(stationType, "pws")) {
                        key = "pws:" + stationId;
                    } else {
                        key = stationId;
						title = Translator.translate("Airport") + " " + title;
                    }
					// The count before the add is the index the new row will get. With Default at
					// index 0, the first station added gets index 1. The saved station id must
					// include the "pws:" prefix to match a personal station.
					if (defaultStationId != null && ObjectUtil.equal(defaultStationId, key)) {
                        defaultStationPosition = stationAdapter.getCount();
                    }

                    StationItem si = new StationItem(key, title);
                    si.stationId = stationId;
                    si.stationJson = stationJson;
                    stationAdapter.add(si);
                }
            }

            showList();

            int finalDefaultStationPosition = defaultStationPosition;

            // Checking the row is deferred with post until the list, made visible just above, has
            // handled the adapter's new rows.
            stationListView.post(() -> {
                if (finalDefaultStationPosition != -1) {
                    stationListView.setItemChecked(finalDefaultStationPosition, true);
                }
            });
        }
    };
    private EventListener weatherLoadListener;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StationItem item = stationAdapter.getItem(position);
            selectStation(item);
        }
    };
    private MomentWeather currentWeather;
    private WeatherIconPicker iconPicker;

    private Map<String, WeatherDownloadTask> weatherTasks;

    public StationListActivity() {
        super(AppHost.geti().mainThreadController);
        // A finished download is matched to its entry by the provider and station id, joined with
        // "_", in the same way requestWeather built the key. A task with no entry is ignored. A
        // failed task still reaches onWeatherLoaded, with null weather, so its row stops showing
        // progress.
        this.weatherLoadListener = new EventListener<Event>() {

            @Override
            public void onEvent(Event event) {
                WeatherDownloadTask task = (WeatherDownloadTask) ((TaskEvent) event).getTask();
                WeatherRequest request = task.getRequest();
                String key = request.getProviderId() + "_" + request.getStationId();
                if (!weatherTasks.containsKey(key)) {
                    return;
                }
                weatherTasks.remove(key);
                if (!task.isSuccess()) {
                    onWeatherLoaded(request.getProviderId(), request.getStationId(), null);
                    return;
                }
				JsonObject weatherJson = JsonUtil.getObject(task.getJson().getJsonObject(), "weather");
                onWeatherLoaded(request.getProviderId(), request.getStationId(), weatherJson);
            }
        };

        weatherTasks = new HashMap();
        // One MomentWeather is reused for every station. onWeatherLoaded copies the values it
        // needs into the row before the next read overwrites them.
        this.currentWeather = new MomentWeather();
        this.iconPicker = new WeatherIconPicker();
    }

    private void hideList() {
        stationListView.setVisibility(View.GONE);
    }

    private void loadStations() {
        String baseUrl = serverScriptUrl;

        // A new request replaces any earlier one. The earlier task is cancelled, but its listener
        // is not removed.
        if (loadTask != null) {
            Logger.warning("myLoadTask is not null");
            loadTask.cancel();
        }

        String loadUrl = baseUrl + "?request=station_list&lat=" + LocationManager.formatEarthCoordinate(latitude) + "&lon=" + LocationManager.formatEarthCoordinate(longitude) + "&output=json&format=2";

        hideList();
        progressContainer.setVisibility(View.VISIBLE);

        JsonLoadTask task = new JsonLoadTask(loadUrl);
        loadTask = task;
        task.setManual(true);
        task.onFinishSignal.add(stationListListener);

        task.start();
    }

    private void showList() {
        stationListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doDestroy() {
        // Each task's listener is removed before the task is cancelled, so no listener that
        // touches views runs after destruction.
        Iterator<String> it = weatherTasks.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Task task = weatherTasks.get(key);
            task.onFinishSignal.remove(weatherLoadListener);
            task.cancel();
        }
        weatherTasks.clear();
        if (loadTask != null) {
            loadTask.onFinishSignal.remove(stationListListener);
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // On API 11 and higher the call goes to the superclass. Below that the method returns
        // null. The lint suppression covers this version-gated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return null;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.station_list);

        Intent intent = this.getIntent();

        isNight = intent.getBooleanExtra("extraIsNight", false);

        // Both coordinates default to NaN, so a missing extra skips the station request further
        // down.
        latitude = this.getIntent().getDoubleExtra("extraLatitudeId", Double.NaN);
        longitude = this.getIntent().getDoubleExtra("extraLongitudeId", Double.NaN);

        locationId = this.getIntent().getStringExtra("extraLocationId");
        // Without a location id or a server URL the screen cannot work, so it fails fast with an
        // exception.
        if (locationId == null) {
            throw new RuntimeException("locationId missing");
        }
        location = LocationInfoCollection.geti().get(locationId);

        serverScriptUrl = this.getIntent().getStringExtra("extraServerScriptUrl");
        if (serverScriptUrl == null) {
            throw new RuntimeException("myServerScriptUrl is null");
        }

        this.setTitle(location.getName() + " / " + Translator.translate("Weather station"));

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        stationAdapter = new StationAdapter(this, R.layout.station_item_layout, new ArrayList<StationItem>());
        stationListView = (ListView) this.findViewById(R.id.station_list);
        stationListView.setAdapter(stationAdapter);

        stationListView.setOnItemClickListener(itemClickListener);

        progressContainer = (LinearLayout) findViewById(R.id.progress_container);

        errorView = findViewById(R.id.errorView);
        errorView.setVisibility(View.GONE);

        TextView label = ((TextView) errorView.findViewById(R.id.label));
        label.setText(Translator.translate("Error"));

        retryButton = (Button) findViewById(R.id.retryButton);
        retryButton.setText(Translator.translate("Retry"));

        // The Default row has an empty key, which selectStation and requestWeather treat as no
        // provider and no station. Its stationId field carries the translated "We recommend" text,
        // which getView shows as the row's summary line.
        StationItem item = new StationItem("", Translator.translate("Default"));
        item.stationId = Translator.translate("We recommend");
        stationAdapter.add(item);
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            loadStations();
        }
    }

    private void requestWeather(StationItem item) {
        String stationId;
        Logger.debug("StationListActivity", "loadWeather: item=%s", item.title);
        String providerId;
		// For the Default row both ids stay null, so the key becomes "null_null" by string joining
		// and the request has no provider or station set. Every other row is asked for under the
		// "metar" provider with its key as the station id.
		if (ObjectUtil.equal(item.key, "")) {
            providerId = null;
            stationId = null;
        } else {
            providerId = "metar";
            stationId = item.key;
        }
        String key = providerId + "_" + stationId;
        // A request already in flight for the same key is not repeated.
        if (weatherTasks.containsKey(key)) {
            return;
        }
        WeatherRequest request = new WeatherRequest(locationId, "current");
        if (!TextUtils.isEmpty(providerId)) {
            request.setProviderId(providerId);
        }
        request.clientItem = "stationsList";
        request.manual = true;
        if (!TextUtils.isEmpty(stationId)) {
            request.setStationId(stationId);
        }
        WeatherDownloadTask task = new WeatherDownloadTask(request);
        task.onFinishSignal.add(this.weatherLoadListener);
        weatherTasks.put(key, task);
        // Marking the row stops getView from requesting again each time the row is redrawn.
        item.weatherRequested = true;
        task.start();
    }

    private void onWeatherLoaded(String providerId, String stationId, JsonObject weatherJson) {
        Logger.debug("StationListActivity", "onWeatherLoaded: provider=%s, station=%s, success=%b", providerId, stationId, weatherJson != null);
        int count;
        int i;
        // The Default row is the target unless a provider id is given. In that case the rows after
        // it are searched for a key equal to the station id.
        StationItem item = this.stationAdapter.getItem(0);
        if (!(providerId == null || TextUtils.isEmpty(providerId))) {
            count = this.stationAdapter.getCount();
            i = 1;
            while (i < count) {
				if (this.stationAdapter.getItem(i).key.equals(stationId)) {
                    item = this.stationAdapter.getItem(i);
                    break;
                }
                i++;
            }
        }
        // The weather is marked loaded even on failure. The row then hides its progress and, with
        // no temperature text, shows no icon.
        item.weatherLoaded = true;
        int stationIconId = WidgetHelper.getIconResourceBase(null);
        item.temperatureText = null;
        // The icon id is an offset added to the widget icon resource base. Without weather the
        // UNSUPPORTED offset is used.
        item.iconResId = WeatherIcon.UNSUPPORTED + stationIconId;
        if (weatherJson != null) {
            MomentWeather moment = this.currentWeather;
            moment.readJson(weatherJson);
            item.temperatureText = WeatherUtil.formatTemperature(moment, false);
            item.iconResId = stationIconId + this.iconPicker.pickForDayTime(this.currentWeather, this.isNight);
            long updateTime = this.currentWeather.updateTime.value;
            // An update time of zero is taken as unknown, and the summary is left as it was.
            if (updateTime == 0) {
                Logger.log("StationsListActivity, updateTime is null");
            } else {
                // The time difference is divided by 1000 before formatting. For example, a
                // difference of 90000 is passed as 90.
                item.summary = TimeFormat.formatDuration((Time.currentGmt() - updateTime) / 1000);
            }
        }
        this.stationAdapter.notifyDataSetChanged();
    }

    private void selectStation(StationItem item) {
        Intent intent = new Intent();
        intent.setClass(this, StationListActivity.class);
        String providerId = null;
        String stationId = null;
        // A personal station's key, with its "pws:" prefix, is still sent with the "metar"
        // provider id.
        if (!ObjectUtil.equal(item.key, "")) {
            providerId = "metar";
            stationId = item.key;
        }
        intent.putExtra("extraProviderId", providerId);
        intent.putExtra("extraStationId", stationId);
        JsonObject stationJson = item.stationJson;
        if (stationJson != null) {
			// The station's raw JSON is passed back as a string. The Default row has no JSON, so
			// this extra is left out.
			intent.putExtra("extraStationJson", JsonUtil.stringify(stationJson));
        }
        // Null provider and station extras tell the caller that Default was chosen.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rows are built lazily. A row asks for its weather the first time it is drawn without a
     * temperature, so only the stations the user scrolls to are fetched.
     */
    private class StationAdapter extends ArrayAdapter<StationItem> {
        private LayoutInflater inflater;

        private int layoutResId;

        public StationAdapter(Context context, int resId, List<StationItem> list) {
            super(context, resId, list);
            layoutResId = resId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused, and the fields below are set again for every position so
            // that nothing from the previous row is left showing.
            View v = view;
            if (v == null) {
                v = inflater.inflate(layoutResId, parent, false);
            }

            StationItem item = getItem(position);

            TextView titleText = (TextView) v.findViewById(R.id.title);

            titleText.setText(item.title);

            TextView summaryText = (TextView) v.findViewById(R.id.summary);
            // The summary line shows the station id, followed by the data age in parentheses once
            // weather has arrived.
            boolean hasSummary = item.stationId != null;
            summaryText.setVisibility(hasSummary ? View.VISIBLE : View.GONE);

            if (hasSummary) {
                String summary = item.stationId;
                if (item.summary != null) {
                    summary += " (" + item.summary + ")";
                }
                summaryText.setText(summary);
            }

            ImageView iconImage = (ImageView) v.findViewById(R.id.weather_icon);

            TextView temperatureText = (TextView) v.findViewById(R.id.temperature);

            ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
            progress.setVisibility(item.weatherLoaded ? View.GONE : View.VISIBLE);

            // The icon is shown only together with a temperature, so a failed load leaves both
            // hidden.
            boolean hasTemperature = !TextUtils.isEmpty(item.temperatureText);

            temperatureText.setVisibility(hasTemperature ? View.VISIBLE : View.GONE);
            iconImage.setVisibility(hasTemperature ? View.VISIBLE : View.GONE);
            if (hasTemperature) {
                temperatureText.setText(item.temperatureText);
                iconImage.setImageResource(item.iconResId);
            } else if (!item.weatherRequested) {
                requestWeather(item);
            }

            v.setTag(item);

            return v;
        }
    }

    /**
     * Holds one list row. key is empty for Default, "pws:" plus the id for personal stations, and
     * the bare id otherwise. weatherRequested and weatherLoaded follow each row's weather fetch
     * from request to result.
     */
    private static class StationItem {
        public String key;
        public String summary;
        public String temperatureText;
        public String title;
        public String stationId;
        public JsonObject stationJson;
        public boolean weatherLoaded;
        public boolean weatherRequested;
        public int iconResId;

        public StationItem(String key, String title) {
            this.key = key;
            this.title = title;
        }
    }

}
