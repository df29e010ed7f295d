/*
 * Opens GroupCategoryActivity for a chosen Category, passing the whole object serialized under the
 * "category" extra.
 */
package com.velvadex.eyeguards.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvadex.eyeguards.UI.GroupCategoryActivity;

public class CategoryNavigator {

    private Context context;

    public CategoryNavigator(Context context){
        this.context = context;
    };

    public void openCategory(View v, Category category){

        Intent intent = new Intent(context, GroupCategoryActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("category",category);
        // NEW_TASK lets startActivity succeed when the stored context is not an Activity, such as
        // an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

}
