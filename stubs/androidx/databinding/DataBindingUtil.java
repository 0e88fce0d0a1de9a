/*
 * Stand-in for the data-binding runtime's DataBindingUtil (not served here): inflates a data-bound
 * layout and hands back the binding the mappers make for it (null for a layout without one).
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        T binding = (T) sMapper.getDataBinder(null, root, layoutId);
        if (attachToParent) {
            parent.addView(root);
        }
        return binding;
    }
}
