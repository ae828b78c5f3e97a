/*
 * Runs the keyword search screen: an edit box with live suggestions, a tag layout of hot keywords
 * and a list of past keywords, each filled by its own Volley request on the shared application
 * queue. Each edit to the text cancels the pending suggestion request and queues a new one, and
 * the suggestion list replaces the scroll view while it has entries. Every way out goes through
 * saveKeyword, which writes the chosen keyword into AppState.searchOptions and posts a
 * ChangeSearchEvent only when the keyword actually changed.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.HotKeywordAdapter;
import com.fenvovio.keyikeyi.adapter.KeywordHistoryAdapter;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIKeyword;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithKeywordArray;
import com.fenvovio.keyikeyi.obj.event.ChangeSearchEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.noscrollview.NoScrollListView;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchKeyActivity extends BaseTitleActivity
    implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        TagFlowLayout.OnTagClickListener {
  private ImageView returnButton;
  private TextView clearButton, okButton;
  private EditText keyEditText;
  private NoScrollListView historyListView, thinkListView;
  private TagFlowLayout hotTagLayout;
  private ScrollView scrollView;
  /**
   * hotKeywords and historyKeywords stay null until their requests succeed; their views get
   * adapters only then, so clicks on those views cannot reach a null list.
   */
  private List<APIKeyword> hotKeywords;
  private List<APIKeyword> historyKeywords;
  /**
   * Created once in initData and shared with thinkAdapter, so suggestions are refilled in place
   * rather than replaced.
   */
  private List<APIKeyword> thinkKeywords;
  private HotKeywordAdapter hotAdapter;
  private KeywordHistoryAdapter historyAdapter;
  private KeywordHistoryAdapter thinkAdapter;
  private RequestQueue requestQueue;
  /**
   * Holds the latest suggestion request so the text watcher can cancel it before queueing the next
   * one.
   */
  private StringRequest thinkRequest;
  /**
   * Parse errors are swallowed and leave result null, so only a status 200 reply touches the list.
   * An empty result hides the suggestion list and brings back the hot and history views.
   */
  private ResponseCallback responseCallback =
      new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {}

        @Override
        public void onResponse(Object obj) {
          APIRequestResultWithKeywordArray result = null;
          try {
            result = APIRequestResultWithKeywordArray.parse(obj.toString());
          } catch (Exception e) {
          }
          if (result != null && result.getStatus() == 200) {
            thinkKeywords.clear();
            thinkKeywords.addAll(result.getData());
            thinkAdapter.notifyDataSetChanged();
            showThinkList(thinkKeywords.size() > 0);
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_key);
    initViews();
    initData();
  }

  private void initViews() {
    returnButton = (ImageView) findViewById(R.id.iv_return);
    clearButton = (TextView) findViewById(R.id.key_tv_clear);
    okButton = (TextView) findViewById(R.id.key_tv_ok);
    keyEditText = (EditText) findViewById(R.id.key_et_key);

    hotTagLayout = (TagFlowLayout) findViewById(R.id.key_fl_hot);
    historyListView = (NoScrollListView) findViewById(R.id.key_lv_history);
    thinkListView = (NoScrollListView) findViewById(R.id.key_lv_think);
    scrollView = (ScrollView) findViewById(R.id.key_sv);

    returnButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
    historyListView.setOnItemClickListener(this);
    thinkListView.setOnItemClickListener(this);
    hotTagLayout.setOnTagClickListener(this);
    addTextWatcher();
  }

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, SearchKeyActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public void finish() {
    saveKeyword(keyEditText.getText().toString());
    super.finish();
  }

  /**
   * Example: the stored keyword is "tea" and the text is "tea", so nothing happens. If the text is
   * "" while "tea" is stored, the keyword becomes "" and an event is posted. If the text is "" and
   * nothing is stored, it returns early.
   */
  private void saveKeyword(String keyword) {
    //输入为空，原来也为空,不用刷新
    if (keyword.equals("") && AppState.searchOptions.getKey_word() == null) {
      return;
    }
    //关键字相同，不用刷新
    if (keyword.equals(AppState.searchOptions.getKey_word())) {
      return;
    }

    // Reached only for a changed keyword, so subscribers to ChangeSearchEvent rerun the search
    // once per real change.
    AppState.searchOptions.setKey_word(keyword);
    EventBus.getDefault().post(new ChangeSearchEvent());
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.key_tv_ok:
        finish();
        break;
      case R.id.iv_return:
        finish();
        break;
      case R.id.key_tv_clear:
        keyEditText.setText("");
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    switch (adapterView.getId()) {
      case R.id.key_lv_history:
        saveKeyword(historyKeywords.get(i).getKeyword());
        break;
      case R.id.key_lv_think:
        saveKeyword(thinkKeywords.get(i).getKeyword());
        break;
    }
    super.finish();
  }

  //选择热词直接返回，刷新
  @Override
  public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
    saveKeyword(hotKeywords.get(position).getKeyword());
    super.finish();
    return false;
  }

  /**
   * Only one of the two is shown at a time: suggestions while typing, or the scroll view holding
   * the hot tags and history.
   */
  private void showThinkList(boolean show) {
    if (show) {
      scrollView.setVisibility(View.GONE);
      thinkListView.setVisibility(View.VISIBLE);
    } else {
      scrollView.setVisibility(View.VISIBLE);
      thinkListView.setVisibility(View.GONE);
    }
  }

  private void addTextWatcher() {
    keyEditText.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void afterTextChanged(Editable editable) {
            // Drops the request for the previous text so a late reply cannot overwrite suggestions
            // for the current text.
            if (thinkRequest != null) {
              thinkRequest.cancel();
              thinkRequest = null;
            }
            // Blank or whitespace-only text sends no request and returns the screen to the hot and
            // history view.
            if (StringUtils.isBlank(editable.toString())) {
              showThinkList(false);
              if (thinkKeywords != null) {
                thinkKeywords.clear();
              }
            } else {
              // Every non-blank edit queues its own request, and any earlier pending one is
              // cancelled so only the latest text fills the list.
              StringRequest request =
                  NetRequestUtils.searchTasks(keyEditText.getText().toString(), responseCallback);
              thinkRequest = request;
              requestQueue.add(request);
            }
          }
        });
  }

  /**
   * Order matters: requestQueue, thinkKeywords and thinkAdapter must be set before setText below,
   * because the watcher added in initViews fires on setText and queues a suggestion request.
   */
  private void initData() {
    AppContext appContext = (AppContext) getApplication();
    requestQueue = AppContext.getRequestQueue();
    thinkKeywords = new ArrayList<>();
    thinkAdapter = new KeywordHistoryAdapter(this, thinkKeywords);
    thinkListView.setAdapter(thinkAdapter);
    // A keyword kept from an earlier search is put back in the box with the cursor at its end.
    // That triggers a suggestion request for it right away.
    if (AppState.searchOptions.getKey_word() != null) {
      keyEditText.setText(AppState.searchOptions.getKey_word());
      ViewUtils.moveCursorToEnd(keyEditText);
    }
    // Hot keywords arrive asynchronously. A new HotKeywordAdapter is built around the returned
    // list, and errors are ignored, which leaves the tag layout empty.
    StringRequest request =
        NetRequestUtils.requestSettings(
            new ResponseCallback() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {}

              @Override
              public void onResponse(Object obj) {
                APIRequestResultWithKeywordArray result = null;
                try {
                  result = APIRequestResultWithKeywordArray.parse(obj.toString());
                } catch (Exception e) {
                }
                if (result != null && result.getStatus() == 200) {
                  hotKeywords = result.getData();
                  hotAdapter = new HotKeywordAdapter(hotKeywords, SearchKeyActivity.this);
                  hotTagLayout.setAdapter(hotAdapter);
                }
              }
            });
    requestQueue.add(request);
    // The past-keyword history is loaded the same way, and its list view gets an adapter only on a
    // status 200 reply.
    StringRequest request2 =
        NetRequestUtils.requestUserRecords(
            new ResponseCallback() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {}

              @Override
              public void onResponse(Object obj) {
                APIRequestResultWithKeywordArray result = null;
                try {
                  result = APIRequestResultWithKeywordArray.parse(obj.toString());
                } catch (Exception e) {
                }
                if (result != null && result.getStatus() == 200) {
                  historyKeywords = result.getData();
                  historyAdapter =
                      new KeywordHistoryAdapter(SearchKeyActivity.this, historyKeywords);
                  historyListView.setAdapter(historyAdapter);
                }
              }
            });
    requestQueue.add(request2);
  }
}
