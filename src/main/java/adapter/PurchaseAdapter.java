/*
 * Lists in-app products as purchase cards, each built from a PurchaseItem that wraps billing
 * SkuDetails and, optionally, an offer SkuDetails. bindItem picks the icon, the popular badge and
 * the auto-renew note by SKU string. It then shows the title, description and price, and adds a
 * struck-through second price when an offer is present. Taps on the price button go to the
 * ItemClickListener given at construction, along with the row's adapter position.
 */
package adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.sub_model.PurchaseItem;

import java.util.ArrayList;
import java.util.Locale;

public class PurchaseAdapter extends RecyclerView.Adapter {

    private final ArrayList items;
    private final ItemClickListener listener;

    public PurchaseAdapter(ArrayList items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Receives the tapped price view and its adapter position; the adapter itself starts no
     * purchase.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void bindItem(final PurchaseHolder holder, final int position) {
        SkuDetails skuDetails = ((PurchaseItem) items.get(position)).skuDetails;
        // SKU comparisons ignore case, and every SKU other than "remove_ads_2" gets the go-pro
        // icon.
        if (skuDetails.getSku().equalsIgnoreCase("remove_ads_2")) {
            holder.icon.setImageResource(R.drawable.ic_advertisment);
        } else {
            holder.icon.setImageResource(R.drawable.ic_go_pro);
        }
        if (skuDetails.getSku().equalsIgnoreCase("test_subscription_quarterly_2") || skuDetails.getSku().equalsIgnoreCase("go_pro_lifetime")) {
            holder.popularBadge.setVisibility(View.VISIBLE);
        } else {
            holder.popularBadge.setVisibility(View.GONE);
        }
        // The auto-renew note appears only when the default locale's language is English and the
        // SKU is one of the two subscriptions named here; in all other cases it is hidden.
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())
                && (skuDetails.getSku().equalsIgnoreCase("test_subscription_quarterly_2") || skuDetails.getSku().equalsIgnoreCase("test_subscription_monthly_2"))) {
            holder.autoRenew.setVisibility(View.VISIBLE);
        } else {
            holder.autoRenew.setVisibility(View.GONE);
        }
        // Keeps the text before the first "(": "Premium (My App)" becomes "Premium " with its
        // trailing space, and a title without "(" is shown whole.
        holder.title.setText(skuDetails.getTitle().split("\\(")[0]);
        holder.description.setText(skuDetails.getDescription());
        holder.price.setText(skuDetails.getPrice());
        // Hidden at the start of every bind, so a recycled row does not keep a previous item's
        // offer price.
        holder.offerPrice.setVisibility(View.GONE);
        // The second price is shown only when hasOfferPrice is set and offerSkuDetails is
        // non-null, and it is drawn struck through.
        if (((PurchaseItem) this.items.get(position)).hasOfferPrice) {
            SkuDetails skuDetails1 = ((PurchaseItem) this.items.get(position)).offerSkuDetails;
            if (skuDetails1 != null) {
                holder.offerPrice.setText(skuDetails1.getPrice());
                holder.offerPrice.setVisibility(View.VISIBLE);
                holder.offerPrice.setPaintFlags(holder.offerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }


    static class PurchaseHolder extends RecyclerView.ViewHolder {
        LabelView description;
        TitleView title;
        RaisedButton price;
        TitleView offerPrice;
        ImageView icon;
        View popularBadge;
        View autoRenew;

        PurchaseHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.product_title);
            price = itemView.findViewById(R.id.price);
            offerPrice = itemView.findViewById(R.id.offer_price);
            description = itemView.findViewById(R.id.description);
            popularBadge = itemView.findViewById(R.id.is_popular);
            autoRenew = itemView.findViewById(R.id.auto_renew);
            // Only the price button is clickable. The position is read at click time, so it
            // matches the row's current place in the list.
            price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public PurchaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_item, parent, false);
        return new PurchaseHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PurchaseHolder) holder, position);
    }
}
