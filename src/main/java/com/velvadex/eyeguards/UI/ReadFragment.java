/*
 * Text-to-speech reading page: the user types or pastes text, which is sent to PlayService to be
 * spoken. Each text is kept in a history of at most 20 entries, stored as a JSON array under
 * "read_content". onCreateView starts PlayService from a worker thread; after that it is driven
 * only by broadcasts with action "com.velvadex.eyeguards.Services.PlayService" and an "action"
 * extra of speak, stop, pause or resume. playState tracks stopped, speaking and paused so each
 * button sends the right command. The loading dialog stays up until PlayService reports progress
 * through the listener set in initViews. Views are bound in onActivityCreated, and onResume copies
 * the clipboard into the input box.
 */
package com.velvadex.eyeguards.UI;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.PlayService;
import com.velvadex.eyeguards.View.LoadingDialog;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.List;

// 声音朗读页面
public class ReadFragment extends Fragment implements View.OnClickListener, PlayService.ProgressListener, AdapterView.OnItemClickListener {

    private View rootView;
    private EditText contentEdit;
    private ArrayAdapter<String> adapter;
    private PreferenceHelper preferenceStore;
    /**
     * Backs the adapter directly, so changes need notifyDataSetChanged to show; the oldest entry
     * is at index 0 and the newest at the end.
     */
    private List<String> history;
    private ImageButton playButton;
    /**
     * 0 means stopped, 1 speaking, 2 paused; only onClick and onItemClick change it.
     */
    private int playState = 0;
    private ClipboardManager clipboardManager;
    private LoadingDialog loadingDialog;
    public ReadFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferenceStore = new PreferenceHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_read, container, false);

        // 在子线程中启动朗读服务
        new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), PlayService.class);
                // The service is started from a worker thread; getActivity() is read there and is null if
                // the fragment is detached by then.
                getActivity().startService(intent);
            }
        }.start();
        return rootView;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ImageView img = getActivity().findViewById(R.id.IV_main_weather);
        if (img.getVisibility() == View.VISIBLE) {
            img.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {

        super.onPause();

    }


    private void initViews() {
        contentEdit = rootView.findViewById(R.id.contant_et);
        ImageButton readButton = rootView.findViewById(R.id.read_bt);
        readButton.setOnClickListener(this);

        playButton = rootView.findViewById(R.id.pause_bt);
        playButton.setOnClickListener(this);

        ImageButton stopButton = rootView.findViewById(R.id.stop_bt);
        stopButton.setOnClickListener(this);
        ListView listView = rootView.findViewById(R.id.listView);

        String text = preferenceStore.getString("read_content");
        if (TextUtils.isEmpty(text)) {
            // A missing or empty preference is parsed as "[]", giving an empty list rather than
            // null.
            text = "[]";
        }
        history = JSON.parseArray(text, String.class);
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_read, history);
        listView.setAdapter(adapter);
        // Scrolls to the newest entry at the end; with an empty list the position passed is -1.
        listView.setSelection(adapter.getCount() - 1);

        listView.setOnItemClickListener(this);

        // Registered through a static PlayService method; progress reports then reach onProgress,
        // which closes the loading dialog.
        PlayService.setProgressListener(this);

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.yuyinhechenging));
    }




    //朗读结果
    @Override
    public void onProgress(int progress) {
        // Only positive progress closes the dialog; a report of 0 leaves it showing.
        if (progress > 0)
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.read_bt:
                String text = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    loadingDialog.show();
                    history.add(text);
                    // With 20 entries stored, adding a 21st removes index 0, so the list and the
                    // saved JSON stay at 20.
                    if (history.size() > 20) {
                        history.remove(0);
                    }
                    adapter.notifyDataSetChanged();

                    // If something is already being spoken, stop is broadcast before speak so the
                    // new text replaces it.
                    if (playState == 1) {
                        Intent stopIntent = new Intent();
                        stopIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
                        stopIntent.putExtra("action", "stop");
                        getActivity().sendBroadcast(stopIntent);
                    }
                    playState = 1;
                    Intent speakIntent = new Intent();
                    speakIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
                    speakIntent.putExtra("action", "speak");
                    speakIntent.putExtra("speech", text);
                    getActivity().sendBroadcast(speakIntent);

                    playButton.setImageResource(R.drawable.ic_pause_white_72dp);
                    contentEdit.setText("");
                    // The trimmed history is saved after every text read from the input box.
                    preferenceStore.putString("read_content", JSON.toJSONString(history));
                }

                break;

            case R.id.pause_bt:
                // The pause button toggles state 1 to 2 (pause) and 2 to 1 (resume, dialog shown
                // again); in state 0 it does nothing.
                if (playState == 1) {
                    playState = 2;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Intent pauseIntent = new Intent();
                    pauseIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
                    pauseIntent.putExtra("action", "pause");
                    getActivity().sendBroadcast(pauseIntent);
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_72dp);
                } else if (playState == 2) {
                    playState = 1;
                    loadingDialog.show();
                    Intent resumeIntent = new Intent();
                    resumeIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
                    resumeIntent.putExtra("action", "resume");

                    getActivity().sendBroadcast(resumeIntent);
                    playButton.setImageResource(R.drawable.ic_pause_white_72dp);
                }

                break;

            case R.id.stop_bt:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                Intent stopIntent = new Intent();
                stopIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
                stopIntent.putExtra("action", "stop");
                getActivity().sendBroadcast(stopIntent);
                playButton.setImageResource(R.drawable.ic_play_arrow_white_72dp);
                // Stop is broadcast even when idle, and the state returns to 0, so the pause
                // button does nothing until the next read.
                playState = 0;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replays a history entry without adding it to the history again or saving the list.
        String text = history.get(position);
        loadingDialog.show();

        if (playState == 1) {
            Intent stopIntent = new Intent();
            stopIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
            stopIntent.putExtra("action", "stop");
            getActivity().sendBroadcast(stopIntent);
        }
        playState = 1;
        Intent speakIntent = new Intent();
        speakIntent.setAction("com.velvadex.eyeguards.Services.PlayService");
        speakIntent.putExtra("action", "speak");
        speakIntent.putExtra("speech", text);
        getActivity().sendBroadcast(speakIntent);

        playButton.setImageResource(R.drawable.ic_pause_white_72dp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The clipboard and views are set up here because rootView exists only after onCreateView.
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are set only after onActivityCreated, so the paste is skipped until then.
        if (contentEdit != null && clipboardManager != null) {
            try {
                if (clipboardManager.getPrimaryClip() != null) {
                    // Only the first item of the clip is used, coerced to text, and it replaces
                    // the box content on every resume; a clip with no items throws in getItemAt,
                    // and the empty catch leaves the box unchanged.
                    CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(getContext());
                    contentEdit.setText(text);
                }
            } catch (Exception e) {

            }
        }
    }


}
