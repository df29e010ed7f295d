/*
 * Requests the level-one list and the level-two list for the code from the intent at the same
 * time. The replies can arrive in either order and are routed by their requestId. Tapping a
 * level-one row makes its label the new code and reloads level two. The level-one reply marks as
 * checked the row whose label equals the current code.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.CategoryAdapter;
import com.velvadex.eyeguards.Util.Adapter.CategoryLevelOneAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 全部分类：左边一级分类，右边所选一级分类（extra "categoryCode"）下的二级分类，点二级分类进入该圈子
 */
public class CategoryActivity extends BaseActivity implements NetHelper.ResultListener {

    private String categoryCode;
    /**
     * levelOne is replaced on each level-one reply. levelTwo is changed in place because the
     * level-two adapter keeps a reference to this exact list.
     */
    private ArrayList<Category> levelOne = new ArrayList<>();
    private ArrayList<Category> levelTwo = new ArrayList<>();
    private ListView levelOneList;
    private CategoryAdapter levelTwoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        categoryCode = getIntent().getStringExtra("categoryCode");
        levelOneList = (ListView) findViewById(R.id.LV_category_one);
        levelOneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryCode = levelOne.get(position).label;
                loadCategories("2", categoryCode);
            }
        });
        RecyclerView levelTwoList = (RecyclerView) findViewById(R.id.RV_category_two);
        levelTwoList.setLayoutManager(new GridLayoutManager(this, 3));
        levelTwoAdapter = new CategoryAdapter(R.layout.item_category_level2, levelTwo, this);
        levelTwoList.setAdapter(levelTwoAdapter);
        loadCategories("1", "");
        loadCategories("2", categoryCode);
    }

    private void loadCategories(String level, String parent) {
        HashMap<String, String> params = new HashMap<>();
        // Yields "level1" or "level2"; onResult checks only for "level1" and treats every other
        // reply as level two.
        params.put("requestId", "level" + level);
        params.put("a", "getBlogCategory");
        params.put("level", level);
        params.put("f", parent);
        new NetHelper(this, this).fetch(params);
    }

    @Override
    public void onResult(String result) {
        JSONObject json = successReply(result);
        if (json == null) {
            return;
        }
        if ("level1".equals(json.optString("requestId"))) {
            levelOne = JsonParser.parseCategories(json.optJSONArray("data"));
            levelOneList.setAdapter(new CategoryLevelOneAdapter(this, levelOne));
            for (int i = 0; i < levelOne.size(); i++) {
                // When categoryCode is null, no row matches, since equals with a null argument
                // returns false.
                if (levelOne.get(i).label.equals(categoryCode)) levelOneList.setItemChecked(i, true);
            }
        } else {
            // clear followed by addAll keeps the adapter's list object; assigning a new list would
            // leave the adapter showing the old one.
            levelTwo.clear();
            levelTwo.addAll(JsonParser.parseCategories(json.optJSONArray("data")));
            levelTwoAdapter.notifyDataSetChanged();
        }
    }
}
