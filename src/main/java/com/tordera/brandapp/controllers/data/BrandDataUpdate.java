/*
 * Brings local brand content up to date in one chain step that may run several times on the same
 * object. When a new data version exists it first asks for confirmation, then downloads the SQLite
 * file. It then loads the story, series, product and product-video difference lists and asks for
 * confirmation if any exist. Items whose images are already on disk are written at once and the
 * rest are queued, and the queued images are then downloaded with progress reports. The confirm
 * flag, the queues and the self-replacing actions persist between runs, so a retry after keepGoing
 * resumes where the last run stopped.
 */
package com.tordera.brandapp.controllers.data;

import android.content.Context;

import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.data.models.ProductSeriesGroup;
import com.tordera.brandapp.data.models.ProductVideo;
import com.tordera.brandapp.data.models.Story;
import com.tordera.brandapp.helpers.BrandDataVersionHelper;
import com.tordera.brandapp.helpers.BrandFileHelper;

import java.io.File;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BrandDataUpdate extends ProcessObject {

    private static final String TAG = BrandDataUpdate.class.getSimpleName();

    /**
     * Reused for every progress report; only its percent changes.
     */
    private final Progress progress = new Progress();

    private final Context context;
    /**
     * Set at the first confirm point, so the run triggered by Response.keepGoing on this same
     * object goes past both confirm points. Because it is never reset, one object asks at most
     * once, even when a new data version and differences both exist.
     */
    private boolean confirmUpdate = false;
    private List<Story> storyDifferenceList;
    private List<ProductSeriesGroup> seriesDifferenceList;
    private List<Product> productDifferenceList;
    private List<ProductVideo> productsVideoDifferenceList;

    /**
     * Sum of the recorded image sizes of every queued item, added while the queues are built; it
     * is the denominator of the percent.
     */
    private int downloadImageFileTotalSize = 0;
    /**
     * Sum of the recorded sizes, not the actual file lengths, of images verified so far. It keeps
     * growing across retries.
     */
    private int completeImageFileSize = 0;

    /**
     * Items whose image still has to be downloaded. The queues are filled once and drained by the
     * download loops, and a failed item goes back to the tail.
     */
    private Queue<Story> storyNotInLocalQueue;
    private Queue<ProductSeriesGroup> seriesNotInLocalQueue;
    private Queue<Product> productNotInLocalQueue;
    private Queue<ProductVideo> productVideoNotInLocalQueue;

    /**
     * Base URL; each image URL is this value followed by the file name.
     */
    private String imageDownloadUrl;

    /**
     * Each action sits in a field so it can replace itself with EmptyAction after it succeeds. The
     * difference check is never replaced and reloads the lists on every run.
     */
    private Action sqliteDownloadAction;
    private Action brandDataCheckDifferenceAction;
    private Action brandDataCheckNotInLocalAction;

    public BrandDataUpdate(Context context) {
        this.context = context;
        this.sqliteDownloadAction = buildSQLiteDownloadAction();
        this.brandDataCheckDifferenceAction = buildBrandDataCheckDifferenceAction();
        this.brandDataCheckNotInLocalAction = buildBrandDataCheckNotInLocalAction();
    }

    private Action buildSQLiteDownloadAction() {
        return new Action() {

            @Override
            public void execute() throws Exception {
                BrandDataVersionHelper brandDataVersionHelper = BrandDataVersionHelper.getInstance();
                BrandFileHelper.downloadSQLite(context);
                brandDataVersionHelper.updateLocalDataVersion(context);

                // Replaced only after the download and the version update both succeed. A retry
                // after a failure here downloads again, while a retry after a later failure skips
                // this step.
                sqliteDownloadAction = new EmptyAction();
            }
        };
    }

    private Action buildBrandDataCheckDifferenceAction() {

        return new Action() {

            @Override
            public void execute() throws Exception {
                // If a call throws, executeProcess returns a fail before any list is read.
                storyDifferenceList = AppRecordDAO.getStoryDifferenceList(context);
                seriesDifferenceList = AppRecordDAO.getSeriesDifferenceList(context);
                productDifferenceList = AppRecordDAO.getProductDifferenceList(context);
                productsVideoDifferenceList = AppRecordDAO.getProductsVideoDifferenceList(context);
            }
        };
    }

    private Action buildBrandDataCheckNotInLocalAction() {
        return new Action() {

            @Override
            public void execute() throws Exception {
                // Reads the difference lists, so it must run after brandDataCheckDifferenceAction.
                // It also adds to downloadImageFileTotalSize, which is why it is meant to run only
                // once.
                storyNotInLocalQueue = getStoryNotInLocalQueue(storyDifferenceList);
                seriesNotInLocalQueue = getSeriesNotInLocalQueue(seriesDifferenceList);
                productNotInLocalQueue = getProductNotInLocalQueue(productDifferenceList);
                productVideoNotInLocalQueue = getProductVideoNotInLocalQueue(productsVideoDifferenceList);
                // Replaced only once all four queues are built.
                brandDataCheckNotInLocalAction = new EmptyAction();
            }
        };
    }

    /**
     * A step of executeProcess that may throw; the caller turns a throw into a status-2 Result.
     */
    private interface Action {
        void execute() throws Exception;
    }

    /**
     * Takes the place of an action that already succeeded, so retries skip it.
     */
    private static class EmptyAction implements Action {
        @Override
        public void execute() throws Exception {

        }
    }


    /**
     * Splits the list. A story is queued when its image file in private storage is missing or
     * shorter than its recorded size; for example, a recorded size of 2048 against a 1000-byte
     * file queues it. Otherwise its record is written now through replaceStory.
     */
    private Queue<Story> getStoryNotInLocalQueue(List<Story> storyList) {
        String fileName;
        int iFileSize;
        Queue<Story> queue = new LinkedList<>();
        for (int i = 0; i < storyList.size(); i++) {
            Story story = storyList.get(i);
            fileName = story.getsImageName();
            iFileSize = story.getsImageSize();
            File imageFile = context.getFileStreamPath(fileName);
            // A file at least as long as the recorded size counts as present; its contents are not
            // compared.
            if (!imageFile.exists() || iFileSize > imageFile.length()) {
                queue.add(story);
                downloadImageFileTotalSize = downloadImageFileTotalSize + story.getsImageSize();
            } else {
                AppRecordDAO.replaceStory(context, story);
            }
        }
        return queue;
    }

    /**
     * Same split as getStoryNotInLocalQueue, for series records and their images.
     */
    private Queue<ProductSeriesGroup> getSeriesNotInLocalQueue(List<ProductSeriesGroup> seriesList) {
        String fileName;
        int iFileSize;
        Queue<ProductSeriesGroup> queue = new LinkedList<>();
        for (int i = 0; i < seriesList.size(); i++) {
            ProductSeriesGroup series = seriesList.get(i);
            fileName = series.getGImageName();
            iFileSize = series.getGImageSize();
            File imageFile = context.getFileStreamPath(fileName);
            if (!imageFile.exists() || iFileSize > imageFile.length()) {
                queue.add(series);
                downloadImageFileTotalSize = downloadImageFileTotalSize + series.getGImageSize();
            } else {
                AppRecordDAO.replaceSeries(context, series);
            }
        }
        return queue;
    }

    /**
     * Same split as getStoryNotInLocalQueue, for products.
     */
    private Queue<Product> getProductNotInLocalQueue(List<Product> productList) {
        String fileName;
        int iFileSize;
        Queue<Product> queue = new LinkedList<>();
        for (int i = 0; i < productList.size(); i++) {
            Product product = productList.get(i);
            fileName = product.getPImgName();
            iFileSize = product.getPImgSize();
            File imageFile = context.getFileStreamPath(fileName);
            if (!imageFile.exists() || iFileSize > imageFile.length()) {
                queue.add(product);
                downloadImageFileTotalSize = downloadImageFileTotalSize + product.getPImgSize();
            } else {
                AppRecordDAO.replaceProduct(context, product);
            }
        }
        return queue;
    }

    /**
     * Same split as getStoryNotInLocalQueue, for product videos and their images.
     */
    private Queue<ProductVideo> getProductVideoNotInLocalQueue(List<ProductVideo> productVideoList) {
        String pvImgName;
        int pvImgSize;
        Queue<ProductVideo> queue = new LinkedList<>();
        for (int i = 0; i < productVideoList.size(); i++) {
            ProductVideo productVideo = productVideoList.get(i);
            pvImgName = productVideo.getPvImageName();
            pvImgSize = productVideo.getPvImageSize();
            File imageFile = context.getFileStreamPath(pvImgName);
            if (!imageFile.exists() || pvImgSize > imageFile.length()) {
                queue.add(productVideo);
                downloadImageFileTotalSize = downloadImageFileTotalSize + productVideo.getPvImageSize();
            } else {
                AppRecordDAO.replaceProductVideo(context, productVideo);
            }
        }
        return queue;
    }

    @Override
    public Result executeProcess(Object previousProcessReturnData, Updater updater) {
        BrandDataVersionHelper brandDataVersionHelper = BrandDataVersionHelper.getInstance();
        // When a new data version exists, the first run only asks for confirmation with status 1.
        // The run after keepGoing downloads the SQLite data. A failed download returns status 2,
        // and a keepGoing retry tries it again because the action was not replaced.
        if (brandDataVersionHelper.checkDataVersionWillBeUpdate(context)) {
            if (!confirmUpdate) {
                confirmUpdate = true;
                return new Result(1, 3);
            }

            try {
                sqliteDownloadAction.execute();
            } catch (Exception e) {
                e.printStackTrace();
                return new Result(2, 4);
            }
        }

        try {
            // Runs on every call, including retries, and always after any SQLite download above.
            brandDataCheckDifferenceAction.execute();
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(2, 4);
        }
        // With no differences the step succeeds without asking, even right after a SQLite
        // download.
        if (!isBrandDataHaveDifference()) {
            return new Result(0, 0);
        }

        // Second confirm point, reached only when no confirmation was asked above.
        if (!confirmUpdate) {
            confirmUpdate = true;
            return new Result(1, 5);
        }

        // Fetched again on every run, before any image is downloaded.
        imageDownloadUrl = brandDataVersionHelper.getRemoteImageDownloadUrl();
        try {
            // This pass runs once; a retry after a failed image goes on with the queues it built.
            brandDataCheckNotInLocalAction.execute();
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(2, 6);
        }

        // Reports the starting percent. On a retry it is not zero, because completeImageFileSize
        // keeps the earlier progress.
        updatePercent(updater);
        // The four queues are drained in order. The first failure ends the run with status 2, and
        // later queues wait until a retry.
        if (!downloadStoryImageSuccess(updater)) {
            return new Result(2, 6);
        }
        if (!downloadSeriesImageSuccess(updater)) {
            return new Result(2, 6);
        }
        if (!downloadProductImageSuccess(updater)) {
            return new Result(2, 6);
        }
        if (!downloadProductVideoImageSuccess(updater)) {
            return new Result(2, 6);
        }
        return new Result(0, 0);
    }

    /**
     * Needs the lists set by brandDataCheckDifferenceAction; a null list would throw here.
     */
    private boolean isBrandDataHaveDifference() {
        return storyDifferenceList.size() > 0 ||
                seriesDifferenceList.size() > 0 ||
                productDifferenceList.size() > 0 ||
                productsVideoDifferenceList.size() > 0;
    }

    /**
     * The percent is completed times 100 divided by total. BigInteger is used because the product
     * can leave the int range: 30,000,000 completed becomes 3,000,000,000 before the division. For
     * example, 1,500 of 6,000 gives 25. A zero total returns without reporting, which also avoids
     * dividing by zero.
     */
    private void updatePercent(Updater updater) {
        if (downloadImageFileTotalSize == 0) {
            return;
        }
        BigInteger complete = BigInteger.valueOf(completeImageFileSize);
        BigInteger total = BigInteger.valueOf(downloadImageFileTotalSize);
        BigInteger percent = complete.multiply(BigInteger.valueOf(100)).divide(total);
        // Clamped so the reported value never goes above 100.
        if (percent.intValue() >= 100) {
            percent = BigInteger.valueOf(100);
        }
        progress.setPercent(percent.intValue());
        updater.updateProgress(progress);
    }

    /**
     * Downloads each queued story image and writes the record only after the image is verified. On
     * failure the story goes back to the tail of the queue and false is returned, so a keepGoing
     * retry resumes with it and with every story not yet polled.
     */
    private boolean downloadStoryImageSuccess(Updater updater) {
        Story story;
        String fileName;
        int iFileSize;
        while (storyNotInLocalQueue.size() > 0) {
            story = storyNotInLocalQueue.poll();
            try {
                fileName = story.getsImageName();
                iFileSize = story.getsImageSize();
                downloadImage(context, updater, fileName, iFileSize, AppRecordDAO.STORY_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                storyNotInLocalQueue.add(story);
                return false;
            }
            AppRecordDAO.replaceStory(context, story);
        }

        return true;
    }

    /**
     * Downloads the base URL plus the file name into private storage, then throws if the file is
     * missing or shorter than the recorded size. On success it adds the recorded size to the
     * completed total, reports progress and marks the image as present for the table given by
     * iTableIndex.
     */
    private void downloadImage(Context context, Updater updater,
                               String fileName,
                               int iFileSize,
                               int iTableIndex) throws Exception {
        String sSourceURL = imageDownloadUrl + fileName;
        BrandFileHelper.downloadImage(context, fileName, sSourceURL);
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            throw new Exception("File Not Exists");
        }
        if (iFileSize > file.length()) {
            throw new Exception("Size Not The Same");
        }
        // Adds the recorded size, not the file length, so the percent moves by recorded sizes
        // only.
        completeImageFileSize = completeImageFileSize + iFileSize;
        updatePercent(updater);

        AppRecordDAO.replaceImageExist(context, fileName, iTableIndex);
    }

    /**
     * Same flow as downloadStoryImageSuccess, for series images.
     */
    private boolean downloadSeriesImageSuccess(Updater updater) {
        ProductSeriesGroup productSeriesGroup;
        String fileName;
        int iFileSize;
        while (seriesNotInLocalQueue.size() > 0) {
            productSeriesGroup = seriesNotInLocalQueue.poll();
            try {
                fileName = productSeriesGroup.getGImageName();
                iFileSize = productSeriesGroup.getGImageSize();
                downloadImage(context, updater, fileName, iFileSize, AppRecordDAO.SERIES_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                seriesNotInLocalQueue.add(productSeriesGroup);
                return false;
            }
            AppRecordDAO.replaceSeries(context, productSeriesGroup);
        }
        return true;
    }

    /**
     * Same flow as downloadStoryImageSuccess, for product images.
     */
    private boolean downloadProductImageSuccess(Updater updater) {
        Product product;
        String fileName;
        int iFileSize;
        while (productNotInLocalQueue.size() > 0) {
            product = productNotInLocalQueue.poll();
            try {
                fileName = product.getPImgName();
                iFileSize = product.getPImgSize();
                downloadImage(context, updater, fileName, iFileSize, AppRecordDAO.PRODUCT_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                productNotInLocalQueue.add(product);
                return false;
            }
            AppRecordDAO.replaceProduct(context, product);
        }
        return true;
    }

    /**
     * Same flow as downloadStoryImageSuccess, for product video images.
     */
    private boolean downloadProductVideoImageSuccess(Updater updater) {
        ProductVideo productVideo;
        String pvImgName;
        int pvImgSize;
        while (productVideoNotInLocalQueue.size() > 0) {
            productVideo = productVideoNotInLocalQueue.poll();
            try {
                pvImgName = productVideo.getPvImageName();
                pvImgSize = productVideo.getPvImageSize();
                // Product video images are marked as PRODUCT_IMAGE, the same type used for
                // product images.
                downloadImage(context, updater, pvImgName, pvImgSize, AppRecordDAO.PRODUCT_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                productVideoNotInLocalQueue.add(productVideo);
                return false;
            }
            AppRecordDAO.replaceProductVideo(context, productVideo);
        }
        return true;
    }
}
