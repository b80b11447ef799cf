/*
 * Builds the generated binding object for an inflated layout root by checking that both the layout
 * id and the root's tag string name the same layout. It also maps a tag back to its layout id.
 * Only the item_campaign, item_transfer and fragment_transfer layouts are recognised.
 */
package android.databinding;

import android.view.View;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.binding.FragmentTransferBindingImpl;
import com.galtalin.video.increaseview.increasesub.binding.ItemCampaignBindingImpl;
import com.galtalin.video.increaseview.increasesub.binding.ItemTransferBindingImpl;

/**
 * The mapper that the data binding compiler generates and DataBindingUtil instantiates: it builds
 * the binding class of each of the app's three binding layouts from the inflated root.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * The tag is required because it confirms which layout the root came from. An untagged root
     * throws a RuntimeException.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Both the id and the tag must agree. For example, R.layout.item_campaign with the tag
        // "layout/item_transfer_0" matches none of the three checks and reaches the
        // IllegalArgumentException.
        if (layoutId == R.layout.item_campaign && "layout/item_campaign_0".equals(tag)) {
            return new ItemCampaignBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.item_transfer && "layout/item_transfer_0".equals(tag)) {
            return new ItemTransferBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_transfer && "layout/fragment_transfer_0".equals(tag)) {
            return new FragmentTransferBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid: " + tag);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * This is the reverse of the tag checks in getDataBinder. It returns 0 for a null tag or any
     * tag it does not recognise.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/item_campaign_0":
                return R.layout.item_campaign;
            case "layout/item_transfer_0":
                return R.layout.item_transfer;
            case "layout/fragment_transfer_0":
                return R.layout.fragment_transfer;
            default:
                return 0;
        }
    }

    /**
     * Only id 0 has a name, "_all". Every other id gives null.
     */
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
