/*
 * Inflates the personal introduction layout once at construction and returns it through getView.
 * setData only stores the PersonalIntroduce; no field of the layout is filled from it.
 */
package com.pelroria.yelps.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.PersonalIntroduce;

public class PersonalIntroduceView {

    Context context;
    private View layoutView;
    private PersonalIntroduce introduce;

    public PersonalIntroduceView(Context mContext){
        context=mContext;
        layoutView= LayoutInflater.from(context).inflate(R.layout.view_personal_introduce,null);
    }

    public void setData(PersonalIntroduce mIntroduce){
        introduce=mIntroduce;
    }

    public View getView(){
        return layoutView;
    }
}
