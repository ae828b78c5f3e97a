/*
 * Shows one folder's images, taken from the "child_list" argument, in a grid whose cells can be
 * ticked. The host activity's intent decides whether tick boxes appear. Tapping a cell hands the
 * full list and the tapped index to the activity through ImageGridListener.
 */
package com.fenvovio.keyikeyi.imagechoose.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ui.adapter.ImageSelectAdapter;

import java.util.ArrayList;

public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener{

    private Context context;
    private View rootView;
    private GridView gridView = null;
    private ArrayList<String> imagePaths = null;
	private ImageSelectAdapter adapter = null;
	/**
	 * Taken from the activity intent's "type" extra in onAttach, with 1 when the extra is absent.
	 * Only the value 4 changes behaviour here.
	 */
	private int gridType;

	
	public interface ImageGridListener{
        public void onItemSelected(ArrayList<String> imagePaths,int currentIndex);
	}
	ImageGridListener listener;
	
	//由Fragment参数得到传送过来的相片数据
	private void loadArguments(){
        this.context = getActivity();
	    Bundle bundle = getArguments();
	    if(bundle != null){
	        imagePaths = bundle.getStringArrayList("child_list");
	    }
	}
	//显示相片
    private void setupGrid(ArrayList<String> images){
    	  //类型为4时不显示选择框
    	  if(gridType==4){
              // Passing false turns off multi-select, which hides the check box and its click area
              // in every cell.
              adapter = new ImageSelectAdapter(context,images,false,gridView);
          } else {
              adapter = new ImageSelectAdapter(context,images,gridView);
          }
          gridView.setAdapter(adapter);
          gridView.setOnItemClickListener(this);

    }

	private void findViews(){
        gridView = (GridView) rootView.findViewById(R.id.images_gv);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Read at attach time because setupGrid, run later from onCreateView, chooses the adapter
		// from it.
		gridType = activity.getIntent().getIntExtra("type", 1);
		try{
			listener = (ImageGridListener) activity;
		}catch(ClassCastException e){
			
			throw new ClassCastException(activity.toString()+ "must implement OnListFragmentSelectedListener");
		}
		super.onAttach(activity);
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.imagechooser_fragment_image_list, null);
        }

        findViews();
        loadArguments();
        if (imagePaths != null) {
            setupGrid(imagePaths);
        }

        return rootView;
	}
	
    /**
     * Rebinding the cells re-reads SelectionCache, so ticks changed elsewhere while this fragment
     * was paused show up again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
	
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on becoming visible for the same reason as onResume, since a hidden fragment
        // is not resumed again.
        if (!hidden && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
	
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long arg3) {
        if (listener != null) {
            // Passes the list itself rather than a copy, so the receiver sees the same order the
            // grid shows.
            listener.onItemSelected(imagePaths, position);
        }
    }
}
