/*
 * Binds a list of StockData records to RecyclerView rows built from the stocklistcontainer layout.
 * onCreateViewHolder inflates a row and wraps it in MyHolder, which looks up the text views by id.
 * onBindViewHolder fills a row from the record at its position, showing the product name, its
 * category and the DFKKSTK1 stock value, while the size and letterkenny views always show "--".
 * The adapter keeps the list it was given, so the row count always equals that list's current
 * size.
 */
package com.evroro.kpp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class StockAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private LayoutInflater inflater;
    private Context context;
    List<StockData> data= Collections.emptyList();
    StockData current;


    int currentPos=0;

    // constructor to initialize context and data
    public StockAdaptor(Context context, List<StockData> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        // The list is kept, not copied; changes made to it later show only after the adapter is
        // notified.
        this.data= data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.stocklistcontainer, parent,false);

        MyHolder holder= new MyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Get current position of item in RecyclerView to bind data and assign values from list
        final MyHolder myHolder= (MyHolder) holder;



        final StockData current= data.get(position);

        myHolder.textProductName.setText(current.productName);
        myHolder.textSize.setText("--");
        myHolder.textType.setText("Category: "+current.categoryName);
        myHolder.letterkenny.setText("--");
        // A null DFKKSTK1 is joined into the text as the word "null".
        myHolder.textStock.setText("Kilkenny Stock: " + current.DFKKSTK1);
        myHolder.textStock.setTextColor(ContextCompat.getColor(context, R.color.colorLiteGrey));



    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * ivProduct and the G* fields are never assigned here, so they stay null.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView textSize;
        TextView textStock;
        TextView textType;
        TextView textProductName;
        TextView letterkenny;
        ImageView ivProduct;
        TextView G1A;
        TextView G1B;
        TextView G1C;

        TextView G2A;
        TextView G2B;
        TextView G2C;

        TextView G3A;
        TextView G3B;
        TextView G3C;

        // create constructor to get widget reference
        public MyHolder( final View itemView) {
            super(itemView);

            textProductName= itemView.findViewById(R.id.textFishName);
            textSize= itemView.findViewById(R.id.textSize);
            textType= itemView.findViewById(R.id.textType);
            letterkenny= itemView.findViewById(R.id.letterkenny);
            textStock= itemView.findViewById(R.id.textPrice);

        }
    }

}
