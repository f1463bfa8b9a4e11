package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.smartdriver.antiradar.R;

/** View binding of R.layout.fragment_osago_city, the city page of the insurance form. */
public final class FragmentOsagoCityBinding {
    @NonNull private final View rootView;
    @NonNull public final TextView tvTitle;
    @NonNull public final SearchBarBinding searchBar;
    @NonNull public final ProgressBar pbLoading;
    @NonNull public final RecyclerView rvCities;
    @NonNull public final LinearLayout llOffers;
    @NonNull public final LinearLayout llError;
    @NonNull public final LoadingBinding loading;
    @NonNull public final ErrorBinding error;

    private FragmentOsagoCityBinding(@NonNull View root) {
        rootView = root;
        tvTitle = root.findViewById(R.id.tvTitle);
        searchBar = new SearchBarBinding(root.findViewById(R.id.searchBar));
        pbLoading = root.findViewById(R.id.pbLoading);
        rvCities = root.findViewById(R.id.rvCities);
        llOffers = root.findViewById(R.id.llOffers);
        llError = root.findViewById(R.id.llError);
        loading = new LoadingBinding(root.findViewById(R.id.loading));
        error = new ErrorBinding(root.findViewById(R.id.error));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOsagoCityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_osago_city, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentOsagoCityBinding(root);
    }

    /** The included R.layout.osago_search_bar. */
    public static final class SearchBarBinding {
        @NonNull public final EditText etSearch;
        @NonNull public final ImageView ivSearch;
        @NonNull public final TextView tvSearchTitle;

        SearchBarBinding(@NonNull View root) {
            etSearch = root.findViewById(R.id.etSearch);
            ivSearch = root.findViewById(R.id.ivSearch);
            tvSearchTitle = root.findViewById(R.id.tvSearchTitle);
        }
    }

    /** The included R.layout.osago_loading. */
    public static final class LoadingBinding {
        @NonNull public final View loadingOfferLayout;
        @NonNull public final TextView tvLoadingTitle;

        LoadingBinding(@NonNull View root) {
            loadingOfferLayout = root;
            tvLoadingTitle = root.findViewById(R.id.tvLoadingTitle);
        }
    }

    /** The included R.layout.osago_error. */
    public static final class ErrorBinding {
        @NonNull private final View root;
        @NonNull public final TextView tvErrorTitle;
        @NonNull public final TextView tvErrorDesc;
        @NonNull public final ImageView ivProblem;
        @NonNull public final Button btnReload;

        ErrorBinding(@NonNull View root) {
            this.root = root;
            tvErrorTitle = root.findViewById(R.id.tvErrorTitle);
            tvErrorDesc = root.findViewById(R.id.tvErrorDesc);
            ivProblem = root.findViewById(R.id.ivProblem);
            btnReload = root.findViewById(R.id.btnReload);
        }

        @NonNull
        public View getRoot() {
            return root;
        }
    }
}
