package com.calsanor.setdriver.Utils.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.BaseResponse;
import com.calsanor.setdriver.Retrofit.Response.CreateOrderResponse;
import com.calsanor.setdriver.Retrofit.Response.SDFCallback;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.PhotoUtils;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * A screen that adds up to Constants.MAX_REQUEST_IMAGE photos (camera or gallery) to the order it
 * creates, and uploads them once the order exists. Its layout has `photos` and `buttonAddPhoto`.
 */
public abstract class PhotoAddFragment extends FragmentWithProgress {
    protected final ArrayList<Uri> photos = new ArrayList<>();
    private LinearLayout photosView;
    private View addPhoto;

    @Override
    public void initHolder(View view) {
        photosView = view.findViewById(R.id.photos);
        addPhoto = view.findViewById(R.id.buttonAddPhoto);
        addPhoto.setOnClickListener(v -> PhotoUtils.choosePhoto(getActivity(), this));
        for (Uri uri : photos) showPhoto(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Constants.REQUEST_IMAGE_CAMERA && requestCode != Constants.REQUEST_IMAGE_GALLERY) return;
        Uri uri = PhotoUtils.onActivityResult(requestCode, resultCode, data, getActivity());
        if (uri != null && photos.size() < Constants.MAX_REQUEST_IMAGE) {
            photos.add(uri);
            showPhoto(uri);
        }
    }

    private void showPhoto(Uri uri) {
        ImageView image = new ImageView(getActivity());
        int size = getResources().getDimensionPixelSize(R.dimen.photo_size);
        photosView.addView(image, new LinearLayout.LayoutParams(size, size));
        Constants.loadImageInView(getActivity(), image, uri);
        addPhoto.setVisibility(photos.size() < Constants.MAX_REQUEST_IMAGE ? View.VISIBLE : View.GONE);
    }

    /**
     * Uploads the photos, one after another, for the order just created, then ends.
     */
    protected void loadImageOrNot(Response<CreateOrderResponse> response) {
        upload(response.body().getId(), 0);
    }

    private void upload(final int orderId, final int index) {
        if (index >= photos.size()) {
            end(true);
            return;
        }
        showBar();
        API.get().addPhoto(orderId, DataManager.getUnic(), Constants.makeManiMagic(getActivity(), photos.get(index)))
                .enqueue(new SDFCallback<BaseResponse>(getBar()) {
                    @Override
                    public void preFailure() {
                        // A photo that failed is told by a toast; the order stands, so go on.
                        upload(orderId, index + 1);
                    }

                    @Override
                    protected void goodResponse(Response<BaseResponse> response) {
                        upload(orderId, index + 1);
                    }
                });
    }

    public abstract void end(boolean ok);

    /** The order type, also the analytics event of a created order. */
    protected abstract int getOrderType();
}
