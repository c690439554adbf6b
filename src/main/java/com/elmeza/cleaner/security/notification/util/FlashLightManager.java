package com.elmeza.cleaner.security.notification.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Camera torch for the notification's light button. open() finds a camera with a flash unit,
 * turnOnFlash/turnOffFlash switch its torch, release() switches it off and forgets the camera.
 */
public class FlashLightManager {

    private CameraManager cameraManager;
    private String cameraId;
    private boolean flashOn = false;

    public FlashLightManager(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void open() throws CameraAccessException {
        if (cameraId != null) {
            return;
        }
        for (String id : cameraManager.getCameraIdList()) {
            Boolean hasFlash = cameraManager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (hasFlash != null && hasFlash) {
                cameraId = id;
                return;
            }
        }
        throw new IllegalStateException("no camera with a flash unit");
    }

    public void turnOnFlash() throws CameraAccessException {
        if (cameraId == null) {
            open();
        }
        cameraManager.setTorchMode(cameraId, true);
        flashOn = true;
    }

    public void turnOffFlash() throws CameraAccessException {
        if (cameraId != null) {
            cameraManager.setTorchMode(cameraId, false);
        }
        flashOn = false;
    }

    public void release() {
        try {
            if (flashOn) {
                turnOffFlash();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        flashOn = false;
        cameraId = null;
    }
}
