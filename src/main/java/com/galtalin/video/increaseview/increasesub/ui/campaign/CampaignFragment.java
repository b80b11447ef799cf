/*
 * Lists the signed-in account's campaigns, fetched with the fixed type "View", and toggles an
 * empty-state layout. Loads run on the io scheduler and land on the main thread in showCampaigns
 * or showError. They are started from onActivityCreated, again on every onResume, and on an OK
 * result for requestCode. All subscriptions share one CompositeDisposable cleared in
 * onDestroyView. The host activity must implement OnFragmentInteractionListener or attaching
 * throws.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.data.store.CampaignRepository;
import com.galtalin.video.increaseview.increasesub.ui.PagePromotionApplication;
import com.galtalin.video.increaseview.increasesub.utils.RepositoryModule;

import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CampaignFragment extends Fragment {
    /**
     * Only results carrying this code together with RESULT_OK trigger a reload in
     * onActivityResult.
     */
    public final int requestCode = 111;
    private String param1;
    private String param2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private CampaignListAdapter adapter;
    private ProgressDialog progressDialog;
    private RelativeLayout emptyLayout;
    private final CompositeDisposable disposables = new CompositeDisposable();
    public CampaignFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign, container, false);
        ImageView addButton = (ImageView) view.findViewById(R.id.fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddCampaignActivity.class));
            }
        });

        recyclerView = view.findViewById(R.id.my_recycler_view);
        progressDialog = new ProgressDialog(getContext());
        emptyLayout = view.findViewById(R.id.no_campaign_layout);
        CampaignRepository campaignRepository = RepositoryModule.instance.provideCampaignRepository(getContext());
        adapter = new CampaignListAdapter(getContext(), campaignRepository);
        // A row deleted in the list can leave it empty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back to the foreground, such as after returning from
        // AddCampaignActivity, so the list picks up new campaigns. On first display
        // onActivityCreated has already loaded, so a second load is issued.
        if(adapter!=null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Reverse layout puts the last adapter item first on screen; stackFromEnd sets which
            // edge a short list settles against.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);
            // The catch only sees exceptions thrown while building the request, such as from
            // reading the account id when no account is set; errors from the stream itself go to
            // showError.
            try{
                loadCampaigns();
            }catch (Exception e){
                Toast.makeText(getContext(), getString(R.string.user_logged_out_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        try{
            loadCampaigns();
        }catch (Exception e){
            Toast.makeText(getContext(), getString(R.string.user_logged_out_error), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Each call adds another subscription to the shared container, which is cleared only in
     * onDestroyView.
     */
    private void loadCampaigns(){
        disposables.add(RepositoryModule.instance.provideCampaignRepository(getContext())
                .getCampaigns(PagePromotionApplication.accountInfo.getId(), "View")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCampaigns, this::showError));
    }

    @Override
    public void onDestroyView() {
        // Uses clear, not dispose, so the container still accepts new loads when the view is
        // created again; it also keeps late results from touching views of the destroyed layout.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * An empty list clears the rows and shows the empty layout.
     */
    private void showCampaigns(List campaigns) throws Exception {
        // The adapter is attached only here, once data arrives, so the list has no adapter until
        // the first successful load.
        recyclerView.setAdapter(adapter);
        if (!campaigns.isEmpty()) {
            adapter.setCampaigns(campaigns);
            // Checks the adapter's count rather than the list size, so the empty layout follows
            // what the adapter ends up holding.
            if(adapter.getItemCount()==0){
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else{
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            adapter.setCampaigns(campaigns);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showError(Throwable e) throws Exception {
        e.printStackTrace();
        // A failed load shows the empty layout; rows from an earlier load are not removed.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent intent) {
        super.onActivityResult(request_code, result_code, intent);
        if (request_code == this.requestCode) {
            if (result_code == Activity.RESULT_OK) {
                try{
                    loadCampaigns();
                }catch (Exception e){
                    Toast.makeText(getContext(), getString(R.string.user_logged_out_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast at attach time, so mListener is non-null between onAttach and onDetach.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {}
}
