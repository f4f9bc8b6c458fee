package app.viewmodel;

import android.app.Application;

import app.net.callback.SimpleResultObserver;
import app.net.callback.UploadSrcCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

import f.a0;
import f.b0;
import f.i0;

import java.io.File;

public class ImageUploadViewModel extends b.r.a_2
{
    public b.r.m<Boolean> uploadResult;
    public b.r.m<String> imageSrc;

    public ImageUploadViewModel(Application application)
    {
        super(application);
    }

    public b.r.m<String> getImageSrc()
    {
        if (imageSrc == null)
        {
            imageSrc = new b.r.m<>();
        }
        return imageSrc;
    }

    public void uploadImage(String filePath)
    {
        b.r.m<String> liveData = getImageSrc();
        File file = new File(filePath);
        i0 body = i0.c(a0.c("image/jpg"), file);
        b0.b_2 part = b0.b_2.b("image", file.getName(), body);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .uploadChatPhoto(part)
                .K(new UploadSrcCallback(liveData));
    }

    public void uploadImageForUser(String filePath, Long userId)
    {
        if (uploadResult == null)
        {
            uploadResult = new b.r.m<>();
        }
        b.r.m<Boolean> liveData = uploadResult;
        File file = new File(filePath);
        i0 body = i0.c(a0.c("image/jpg"), file);
        b0.b_2 part = b0.b_2.b("image", file.getName(), body);
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .uploadPhoto(userId, part)
                .K(new SimpleResultObserver(liveData));
    }
}
