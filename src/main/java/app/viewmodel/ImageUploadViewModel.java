/*
 * Uploads an image file as a multipart form part named image, in one of two ways. A chat photo
 * sends its returned src to imageSrc, and a user photo sends its Boolean outcome to uploadResult.
 * Both methods build the part the same way from the file path and queue the call, returning before
 * the upload finishes.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.SimpleResultObserver;
import app.net.callback.UploadSrcCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

public class ImageUploadViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> uploadResult;
    public MutableLiveData<String> imageSrc;

    public ImageUploadViewModel(Application application)
    {
        super(application);
    }

    public MutableLiveData<String> getImageSrc()
    {
        if (imageSrc == null)
        {
            imageSrc = new MutableLiveData<>();
        }
        return imageSrc;
    }

    public void uploadImage(String filePath)
    {
        MutableLiveData<String> liveData = getImageSrc();
        File file = new File(filePath);
        // Every file is labelled image/jpg. OkHttp reads the file only when it writes the request
        // body, so a bad path shows up during the call and not on this line.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .uploadChatPhoto(part)
                .enqueue(new UploadSrcCallback(liveData));
    }

    public void uploadImageForUser(String filePath, Long userId)
    {
        // uploadResult has no getter here, so observers can only reach it after the first
        // uploadImageForUser call has created it.
        if (uploadResult == null)
        {
            uploadResult = new MutableLiveData<>();
        }
        MutableLiveData<Boolean> liveData = uploadResult;
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .uploadPhoto(userId, part)
                .enqueue(new SimpleResultObserver(liveData));
    }
}
