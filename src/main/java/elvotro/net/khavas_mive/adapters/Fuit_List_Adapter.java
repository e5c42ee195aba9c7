/*
 * Binds a list of Fruit items to a RecyclerView. Each row shows the item's name in a typeface
 * loaded once from assets, and Glide loads the item's drawable into the row's image. A tap passes
 * the item's id to the List_interface given through setRecommendationClickListener. The adapter
 * holds the caller's list itself, so a caller that changes the list must notify the adapter.
 */
package elvotro.net.khavas_mive.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elvotro.net.khavas_mive.R;
import elvotro.net.khavas_mive.classes.Fruit;
import elvotro.net.khavas_mive.interfaces.List_interface;

/**
 * One row per item, with its image and name; a tapped row reports the item's id.
 */
public class Fuit_List_Adapter extends RecyclerView.Adapter<Fuit_List_Adapter.ViewHolder> {
    Context context;
    ArrayList<Fruit> mList;
    List_interface list_interface;
    /**
     * Created once in the constructor, so every bound row reuses one Typeface instead of reading
     * the font file again.
     */
    Typeface sansmed;

    public Fuit_List_Adapter(Context context, ArrayList<Fruit> mList) {
        this.context = context;
        this.mList = mList;
        sansmed = Typeface.createFromAsset(context.getAssets(), "sansmed.ttf");
    }

    /**
     * Must be called before the first tap, because the row's click handler calls list_interface
     * directly.
     */
    public void setRecommendationClickListener(List_interface list_interface) {
        this.list_interface = list_interface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fruit_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Fruit fruit = mList.get(position);
        holder.name.setText(fruit.getName());
        holder.name.setTypeface(sansmed);
        // getImage is a drawable resource id. Glide loads it asynchronously, so the picture can
        // appear after the row's text.
        Glide.with(context)
                .load(fruit.getImage())
                .into(holder.image);
        // The listener is set again on every bind, so a recycled row always reports the id of the
        // item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_interface.onClicked(fruit.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            image = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }
}
