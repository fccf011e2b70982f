package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SoundRecorderActivity extends Activity implements TextWatcher {

    /**
     * Static, so it is shared by every instance. The adapters read it while binding rows.
     */
    public static boolean isRecording = false;

    /**
     * Static path of the selected file. An empty string means none is selected.
     */
    public static String currentFile = "";

    private Vibrator mVibrator;

    private Chronometer myChronometer;

    private Utilities utils;

    private int vibrator_intensity;

    // an instance of the DatabaseConnector class
    private DatabaseConnector dbConnector = null;

    /**
     * Shows only the current filter result (mObjects), not the list handed to the superclass.
     * mObjects starts empty, so the adapter reports no rows until a filter has been published at
     * least once.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable {
        private Filter mFilter;
        private List<String> mOrigionalValues;
        private List<String> mObjects;

        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> titles) {
            super(context, textViewResourceId, titles);
            // Keeps its own copy of the titles, so later changes to the caller's list do not
            // affect filtering.
            this.mOrigionalValues = new ArrayList<>(titles);
            this.mObjects = new ArrayList<>();
        }

        // strips diacritics so that matching ignores accents
        private String removeAccent(String value) {
            // NFD splits an accented letter into its base letter plus a combining mark, and the
            // regex removes every non-ASCII char. For example, "Café" becomes "Cafe". Characters
            // with no ASCII base are dropped entirely.
            return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (MainActivity.isTablet) {
                    v = vi.inflate(R.layout.tablet_auto_suggestions, null);
                } else {
                    v = vi.inflate(R.layout.auto_suggestions, null);
                }
            }
            final TextView currentTitle = (TextView) v.findViewById(R.id.title);
            if (currentTitle != null) {
                currentTitle.setText(mObjects.get(position));
            }
            return v;
        }

        @Override
        public void add(String object) {
            // Only the unfiltered source grows. The new title becomes visible after the next
            // filter run, because getCount and getView read mObjects.
            mOrigionalValues.add(object);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public String getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public Filter getFilter() {
            // Created once and then reused, so repeated getFilter calls share one filter.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @SuppressLint("DefaultLocale")
        private class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if ((constraint != null) && (constraint.length() != 0)) {
                    ArrayList<String> newValues = new ArrayList<>();
                    for (int i = 0; i < mOrigionalValues.size(); i++) {
                        String item = mOrigionalValues.get(i);
                        // Lower-casing happens before accent stripping on both sides, so the item
                        // and the constraint are normalised the same way.
                        if (removeAccent(item.toLowerCase())
                                .contains(removeAccent(constraint.toString().toLowerCase()))) {
                            newValues.add(item);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                    return results;
                }
                // no constraint: show every original value
                ArrayList<String> list = new ArrayList<>(mOrigionalValues);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, and this is the only place mObjects is replaced.
                mObjects = (List<String>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts integers in ascending order. A null element throws when compareTo is called on it.
     */
    public class CustomComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Plain holder for one playlist membership row: playlist id, audio id, play order and data
     * string.
     */
    public class RingtonePlaylistMembers {
        public int getPlaylist_id() {
            return playlist_id;
        }

        public void setPlaylist_id(int playlist_id) {
            this.playlist_id = playlist_id;
        }

        public int getAudio_id() {
            return audio_id;
        }

        public void setAudio_id(int audio_id) {
            this.audio_id = audio_id;
        }

        public int getPlay_order() {
            return play_order;
        }

        public void setPlay_order(int play_order) {
            this.play_order = play_order;
        }

        public String getData() {
            return data;
        }

        public void setData(String adata) {
            this.data = adata;
        }

        int playlist_id;
        int audio_id;
        int play_order;
        String data;
    }

    /**
     * Lists recordings. Each row is highlighted when its file equals the static currentFile.
     */
    private class GroupAdapterRecords extends ArrayAdapter<TSong> {
        private ArrayList<TSong> items = null;

        public GroupAdapterRecords(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
            super(context, textViewResourceId, aitems);
            this.items = aitems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (MainActivity.isTablet) {
                    v = vi.inflate(R.layout.tablet_recorder_listitem, null);
                } else {
                    v = vi.inflate(R.layout.recorder_listitem, null);
                }
            }
            final TSong g = items.get(position);
            if (g != null) {
                // The row's tag carries the file path of its song, so click handlers can identify
                // the row from the view alone.
                v.setTag(g.getCurrentFile());
                final TextView currentTitle = (TextView) v.findViewById(R.id.title);
                final TextView currentDuration = (TextView) v.findViewById(R.id.duration);

                if (currentTitle != null) {
                    currentTitle.setText(g.getCurrentTitle());
                }
                if (currentDuration != null) {
                    currentDuration.setText(g.getCurrentDuration());
                }

                // An empty currentFile matches no row, so no row is highlighted when no file is
                // selected.
                if ((currentFile != null) && (!currentFile.equals("")) &&
                        (currentFile.equals(g.getCurrentFile()))) {
                    ((ImageView) v.findViewById(R.id.imageview2)).setImageResource(R.drawable.main_background_nine_patch_pressed_selector);
                } else {
                    ((ImageView) v.findViewById(R.id.imageview2)).setImageResource(R.drawable.main_background_nine_patch_selector);
                }
            }
            return v;
        }
    }

    /**
     * Lists notes. Each row can be toggled between deleted and restored, and the change is written
     * to the database as it happens.
     */
    private class GroupAdapterNotes extends ArrayAdapter<MyListClass> {
        private List<MyListClass> items = null;

        public GroupAdapterNotes(Context context, int textViewResourceId, List<MyListClass> aitems) {
            super(context, textViewResourceId, aitems);
            this.items = aitems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (MainActivity.isTablet) {
                    v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
                } else {
                    v = vi.inflate(R.layout.show_notes_listitem, null);
                }
            }

            if ((items != null) && (items.size() > 0)) {
                final MyListClass item = items.get(position);
                if (item != null) {
                    final TextView showNotesTime = (TextView) v.findViewById(R.id.show_notes_time);
                    final TextView showNotesText = (TextView) v.findViewById(R.id.show_notes_text);
                    final ColorFilterButton showNotesEdit = (ColorFilterButton) v.findViewById(R.id.show_notes_edit);
                    final ColorFilterButton showNotesDelete = (ColorFilterButton) v.findViewById(R.id.show_notes_delete);
                    final TextView showNotesSongTitle = (TextView) v.findViewById(R.id.show_notes_song_title);
                    showNotesEdit.setFocusable(false);
                    showNotesDelete.setFocusable(false);
                    showNotesDelete.setFocusable(false);
                    showNotesDelete.setFocusableInTouchMode(false);

                    // The row's tag bundles the file, the position and the note text under fixed
                    // keys. Anything reading the tag relies on these key names.
                    final Bundle savedInstanceStateBundle = new Bundle();
                    savedInstanceStateBundle.putString("current_file", item.getCurrentFileValue());
                    savedInstanceStateBundle.putDouble("seekbar_progress", item.getCurrentTimePositionValue());
                    savedInstanceStateBundle.putString("current_note", item.getNoteValue());
                    v.setTag(savedInstanceStateBundle);

                    if (showNotesSongTitle != null) {
                        showNotesSongTitle.setVisibility(View.VISIBLE);
                        String title = "";
                        try {
                            title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
                        } catch (Exception err) {
                            // A second attempt is made after the first lookup throws. If that also
                            // throws, the title stays empty.
                            try {
                                title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
                            } catch (Exception err1) {

                            }
                        }
                        showNotesSongTitle.setText(title);
                    }
                    if (showNotesTime != null) {
                        // The stored position is a double and is truncated to whole milliseconds
                        // before formatting.
                        showNotesTime.setText(utils.milliSecondsToTimer((long) item.getCurrentTimePositionValue()));
                    }
                    if (showNotesText != null) {
                        showNotesText.setText(String.valueOf(item.getNoteValue()));
                    }
                    if (showNotesEdit != null) {
                        showNotesEdit.setClickable(false);
                        // Rows are recycled, so each bind replaces the listener. This way a reused
                        // view acts on its current item, not on the one it was first built for.
                        showNotesEdit.setOnClickListener(null);
                        showNotesEdit.setOnClickListener(new View.OnClickListener() {// at Edit ColorFilterButton
                            @Override
                            public void onClick(View v) {
                                if ((mVibrator != null) && (vibrator_intensity > 0)) {
                                    // The intensity is scaled to milliseconds, so an intensity of
                                    // 5 gives a 50 ms pulse. Zero or negative values skip
                                    // vibration.
                                    mVibrator.vibrate(vibrator_intensity * 10);
                                }
                                Intent intent = new Intent(getApplicationContext(), ShowNotesEditDialog.class);
                                intent.putExtra("currentTitle", item.getCurrentFileValue());
                                intent.putExtra("time", item.getCurrentTimePositionValue());
                                intent.putExtra("text", item.getNoteValue());
                                intent.putExtra("position", item.getPositionArray());
                                // While a recording is running, its length is still growing, so
                                // the chronometer's elapsed time is sent instead of the stored
                                // duration.
                                if (isRecording == true) {
                                    Double chrono_time = Double.valueOf(calculateElapsedTime(myChronometer));
                                    intent.putExtra("duration", chrono_time);
                                } else {
                                    intent.putExtra("duration", item.getDurationInMs());
                                }
                                // Request code 1 identifies this edit dialog when its result comes
                                // back.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // Show Edit Notes Dialog for Editing the Note Properties
                                startActivityForResult(intent, 1);
                            }
                        });
                    }

                    // The deleted state is rebuilt from the item on every bind. The delete
                    // button's tag, "back" or "delete", is what the click handler later reads to
                    // decide which way to toggle.
                    if (item.getIsDeleted() == 1) {
                        showNotesText.setEnabled(false);
                        showNotesText.setTextColor(Color.GRAY);
                        showNotesTime.setEnabled(false);
                        showNotesTime.setTextColor(Color.GRAY);
                        showNotesSongTitle.setEnabled(false);
                        showNotesSongTitle.setTextColor(Color.GRAY);
                        showNotesEdit.setVisibility(View.GONE);
                        showNotesDelete.setBackgroundResource(R.drawable.playlist_back_pom);
                        showNotesDelete.setTag("back");
                    } else {
                        showNotesText.setEnabled(true);
                        showNotesText.setTextColor(Color.WHITE);
                        showNotesTime.setEnabled(true);
                        showNotesTime.setTextColor(Color.WHITE);
                        showNotesSongTitle.setEnabled(true);
                        showNotesSongTitle.setTextColor(Color.WHITE);
                        showNotesEdit.setVisibility(View.VISIBLE);
                        showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
                        showNotesDelete.setTag("delete");
                    }

                    if (showNotesDelete != null) {
                        showNotesDelete.setClickable(false);
                        showNotesDelete.setOnClickListener(null);
                        showNotesDelete.setOnClickListener(new View.OnClickListener() {// at Delete ColorFilterButton
                            @Override
                            public void onClick(View v) {
                                // toggles the note between deleted and restored

                                if ((mVibrator != null) && (vibrator_intensity > 0)) {
                                    mVibrator.vibrate(vibrator_intensity * 10);
                                }
                                // The tag, not item.getIsDeleted, decides the direction, so the
                                // tag must always be kept in step with the item's flag.
                                if (showNotesDelete.getTag().equals("back")) {
                                    // undo note member deletion
                                    showNotesText.setEnabled(true);
                                    showNotesText.setTextColor(Color.WHITE);
                                    showNotesTime.setEnabled(true);
                                    showNotesTime.setTextColor(Color.WHITE);
                                    showNotesSongTitle.setEnabled(true);
                                    showNotesSongTitle.setTextColor(Color.WHITE);
                                    showNotesEdit.setVisibility(View.VISIBLE);
                                    showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
                                    showNotesDelete.setTag("delete");
                                    try {
                                        // The database write comes after the view update. The
                                        // in-memory flag is set last, so a later rebind shows the
                                        // same state.
                                        dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
                                    } catch (Exception err) {
                                        try {
                                            dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
                                        } catch (Exception err1) {

                                        }
                                    }
                                    item.setIsDeleted(0);
                                } else {
                                    // Every "{" in the resource string is replaced with the note
                                    // text.
                                    Toast toast = Toast.makeText(SoundRecorderActivity.this, getString(R.string.mainactivity_delete_notes).
                                            replace("{", String.valueOf(item.getNoteValue())), Toast.LENGTH_SHORT);
                                    toast.show();
                                    showNotesText.setEnabled(false);
                                    showNotesText.setTextColor(Color.GRAY);
                                    showNotesTime.setEnabled(false);
                                    showNotesTime.setTextColor(Color.GRAY);
                                    showNotesSongTitle.setEnabled(false);
                                    showNotesSongTitle.setTextColor(Color.GRAY);
                                    showNotesEdit.setVisibility(View.GONE);
                                    showNotesDelete.setBackgroundResource(R.drawable.delete_back);
                                    showNotesDelete.setTag("back");
                                    try {
                                        dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
                                    } catch (Exception err) {
                                        try {
                                            dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
                                        } catch (Exception err1) {

                                        }
                                    }
                                    item.setIsDeleted(1);
                                }
                            }
                        });
                    }
                }
            }
            return v;
        }
    }
}
