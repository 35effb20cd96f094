/*
 * Connects the screens for writing dynamics, viewing their details and commenting to
 * DynamicRepository, FileUploadRepository and RecommendRepository. Request methods forward
 * straight to a repository. Results come back through LiveData that observeData subscribes to,
 * using the current activity as lifecycle owner. Each result is routed by the type of activity
 * held (DynamicDetailsActivity, WriteAndEditDynamic or DynamicInputActivity), with the
 * AnchorCircleListener as the fallback. observeData or setActivity must run before any result or
 * error arrives, and the shared operType decides how an operation success is reported.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CommentReplyInfo
import com.dalravik.tingting.bean.DynamicDetailInfo
import com.dalravik.tingting.bean.DynamicDetailLists
import com.dalravik.tingting.bean.DynamicListData
import com.dalravik.tingting.bean.SendCommentData
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.DynamicRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.activity.DynamicInputActivity
import com.dalravik.tingting.ui.activity.WriteAndEditDynamic
import com.dalravik.tingting.ui.view.dialog.ComplaintDialog
import com.dalravik.tingting.ui.view.dynamicview.DynamicImageLView
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageUtil
import com.tt.common.bean.FileUploadEnum
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetworkManager2
import com.tt.player.repository.FileUploadRepository
import com.tt.player.viewmodel.MediaViewModel
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Built from the Application through MediaViewModel, so the activity it reports to is supplied
 * later through observeData or setActivity.
 */
class WriteEditDynamicViewModel(context: Application) : MediaViewModel(context) {

    private val dynamicRepo = DynamicRepository()
    private val fileRepo = FileUploadRepository()
    private val userRepo=RecommendRepository()
    /**
     * Remembers which activity instance already carries the follow-error observer. followUser
     * compares it by identity.
     */
    private var followErrorOwner: FragmentActivity? = null

    /**
     * Holds only the view most recently passed to uploadPicFile. cancelUpload acts only when
     * handed this same view.
     */
    private var uploadView: DynamicImageLView? = null
    private var listener: AnchorCircleViewModel.AnchorCircleListener? = null
    /**
     * Every routing helper reads this. A callback that fires before observeData or setActivity has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity
    private var callback: ShowDialogCallback? = null
    private var dialog: ComplaintDialog? = null
    /**
     * Read when operateSuccess fires. requestTargetAction overwrites it, so when two operations
     * overlap, the later type decides how the earlier result is shown.
     */
    private var operType:Int = 0
    private var curId:String = ""
    private var position: Int = 0
    /**
     * Taken from fileRepo.lastRequest right after an upload starts, so cancelUpload can dispose
     * it.
     */
    private var uploadDisposable : Disposable? = null


    /**
     * Picks the reaction by the failed request's url first, then by error code. For comment or
     * reply urls, 50000 goes to callback and is dropped when no callback is set. For detail and
     * list urls, 40000 shows the empty page only on DynamicDetailsActivity. Any other url or code
     * shows the message together with its code.
     */
    fun handleRequestError(it: ApiException2, act : FragmentActivity) {
        if (it.url == ApiUrls.createOrEditDynamicUrl) {
            when (it.error.code) {
                40002 -> {
                    ToastUtils.showRemindText(it.error.msg)
                }
                50000 -> {
                    // A null message becomes an empty dialog body.
                    showInfoDialog(act,it.error.msg?:"")
                }
                else -> {
                    ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
                }
            }
        } else if (it.url == ApiUrls.dynamicCommentUrl || it.url== ApiUrls.dynamicReplyUrl) {
            when (it.error.code) {
                40000 -> ToastUtils.showMessageToast(it.error.msg)
                40001 -> ToastUtils.showMessageToast(it.error.msg)
                40002 -> ToastUtils.showRemindText(it.error.msg)
                50000 -> callback?.showDialogFun(it.error.code, it.error.msg ?: "")
                else -> {
                    ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
                }
            }
        } else if (it.url == ApiUrls.dynamicDetailUrl || it.url == ApiUrls.dynamicCommentListUrl
            || it.url == ApiUrls.dynamicReplyListUrl) {
            if (it.error.code == 40000) {
                // Tests the activity field, not the act argument. When called from observeData
                // they are the same object.
                if (activity is DynamicDetailsActivity) {
                    (activity as DynamicDetailsActivity).showEmptyPage()
                }
            } else {
                ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
            }
        } else {
            ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
        }
    }

    /**
     * Accepts null, which clears the callback, so a 50000 comment or reply error is then not shown
     * at all.
     */
    fun setOptionalCallback(callback: ShowDialogCallback?) {
        this.callback = callback
    }

    fun setCallback(callback: ShowDialogCallback) {
        this.callback=callback
    }

    /**
     * Registers the DynamicRepository observers bound to act's lifecycle. A second call with
     * another activity adds another full set. LiveData drops each set when its owner is destroyed,
     * and a new observer first receives the value already stored.
     */
    fun observeData(act: FragmentActivity) {
        activity = act
        dynamicRepo.errorData.observe(activity, Observer {
            it?.let {
                handleRequestError(it,act)
                // After the error is reported, closes whatever loading UI the current activity
                // has.
                dismissLoadingState()
            }
        })
        // The emitted value is ignored. Any emission counts as success, and WriteAndEditDynamic is
        // closed through setResultFinish.
        dynamicRepo.announceSuccess.observe(activity, Observer {
            ToastUtils.showMessageWithNetCheckGlobal(activity.getString(R.string.write_issue_suc))
            if (activity is WriteAndEditDynamic) {
                (activity as WriteAndEditDynamic).setResultFinish()
            }
        })
        dynamicRepo.dynamicDetail.observe(activity, Observer {
            it?.let {
                showDynamicInfo(it)
            }
        })
        dynamicRepo.detailLists.observe(activity, Observer {
            it?.let {
                showDetailLists(it)
            }
        })
        dynamicRepo.sendCommentData.observe(activity, Observer {
            it?.let {
                showCommentData(it)
            }
        })
        dynamicRepo.commentReply.observe(activity, Observer {
            it?.let {
                showCommentReply(it)
            }
        })
        dynamicRepo.commentList.observe(activity, Observer {
            it?.let {
                if (activity is DynamicDetailsActivity) {
                    (activity as DynamicDetailsActivity).setFragmentCommentData(it)
                }
            }
        })
        dynamicRepo.operateSuccess.observe(activity, Observer {
            it?.let {
                // The Boolean is used only for operType 7 or 8. For 6 and 3 it just triggers a
                // toast, and any other type is ignored.
                if (operType == 7 || operType == 8) {
                    notifyLikeResult(it)
                } else if (operType == 6) {
                    ToastUtils.showMessageWithNetCheckGlobal(activity.getString(R.string.dynamic_tip_off_suc))
                    // Closes the ComplaintDialog stored through setDialog.
                    dismissDialog()
                } else if (operType == 3){
                    ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppContext().getString(R.string.download_tips_remove_success))
                    notifyDeleteResult()
                }
            }
        })
    }
    fun setListener(listener: AnchorCircleViewModel.AnchorCircleListener) {
        this.listener = listener
    }
    /**
     * observeData does not watch dynamicList, so callers must subscribe to it themselves.
     */
    fun getDynamicListLiveData(): MutableLiveData<DynamicListData> {
        return dynamicRepo.dynamicList
    }
    /**
     * This is the same LiveData observeData already watches, so an extra observer sees each error
     * in addition to handleRequestError.
     */
    fun getErrorLiveData(): MutableLiveData<ApiException2> {
        return dynamicRepo.errorData
    }


    fun setOperType(operType: Int) {
        this.operType = operType
    }
    fun setCurId(curId: String) {
        this.curId = curId
    }
    fun publishDynamic(text: String, imgStr: String, videoTime: Int, videoImgStr: String?, dy_level: Int, audio_id: String, fore_id: String) {
        dynamicRepo.announceDynamic(text, imgStr, videoTime, videoImgStr, dy_level, audio_id, fore_id)
    }
    fun requestDynamicList( apt: String,  dy_level: Int,  h_user_id:String) {
        dynamicRepo.loadUserDynamics(apt, dy_level, h_user_id)
    }

    fun requestDynamicInfo(dynamicId: String) {
        dynamicRepo.loadDynamicDetail(dynamicId)
    }
    fun requestDynamicDetailLists( dynamicId: String, apt: String) {
        dynamicRepo.loadDynamicDetailLists(dynamicId, apt)
    }
    fun requestCommentList( comment_id: String,  apt:String) {
        dynamicRepo.loadReplyList(comment_id,apt)
    }

    fun sendTimelineComment( timeline_id: String, text: String) {
        dynamicRepo.sendComment(timeline_id,text)
    }
    fun sendReply( text: String, comment_id:String,reply_id:String) {
        dynamicRepo.sendCommentReply(text,comment_id,reply_id)
    }
    /**
     * Stores oper_type before the request starts, so the operateSuccess observer already knows how
     * to report the result.
     */
    fun requestTargetAction( targetType: Int, targetId: String, oper_type: Int,  oper_option:Int) {
        operType = oper_type
        dynamicRepo.operateDynamic(targetType,targetId,oper_type,oper_option)
    }

    fun getCurId(): String {
        return curId
    }

    fun getDynamicPosition(): Int {
        return position
    }

    fun getCallback(): ShowDialogCallback? {
        return callback
    }

    fun getDialog(): ComplaintDialog? {
        return dialog
    }

    fun setDialog(dialog: ComplaintDialog?) {
        this.dialog = dialog
    }
    fun getOperType(): Int {
        return operType
    }


    fun getOperResultLiveData():MutableLiveData<Boolean>{
        return dynamicRepo.operateSuccess
    }
    fun getSendCommentLiveData():MutableLiveData<SendCommentData>{
        return dynamicRepo.sendCommentData
    }


    fun setActivity(act:FragmentActivity){
        activity = act
    }
    /**
     * position and curId are only stored here and handed back through the getters. Nothing in this
     * class reads them.
     */
    fun setPositionAndCurId( position:Int,  curId:String){
        this.position = position
        this.curId = curId
    }

    fun setDynamicPosition(position: Int) {
        this.position = position
    }


    /**
     * On the detail screen this closes the dialog and removes the item. Elsewhere it goes to the
     * listener, and when no listener is set the deletion is not reported.
     */
    private fun notifyDeleteResult(){
        if (activity is DynamicDetailsActivity){
            (activity as DynamicDetailsActivity).dismissDlgFun()
            (activity as DynamicDetailsActivity).deleteListInfo()
        }else{
            listener?.deleteData()
        }
    }

    /**
     * Only the detail screen receives the like flag. The listener is told only that the like state
     * changed.
     */
    private fun notifyLikeResult(like:Boolean){
        if (activity is DynamicDetailsActivity){
            (activity as DynamicDetailsActivity).setOperData(like)
        }else{
            listener?.infoLikeFun()
        }
    }
    /**
     * Comment results reach only DynamicInputActivity. On any other screen they are dropped.
     */
    private fun showCommentData(data: SendCommentData){
        if (activity is DynamicInputActivity){
            (activity as DynamicInputActivity).setCommentData(data)
        }
    }

    private fun showCommentReply(data: CommentReplyInfo){
        if (activity is DynamicInputActivity){
            (activity as DynamicInputActivity).setCommentReply(data)
        }
    }
    private fun showDetailLists(data: DynamicDetailLists){
        if (activity is DynamicDetailsActivity) {
            (activity as DynamicDetailsActivity).showDynamicListData(data)
        }
    }
    private fun showDynamicInfo(data: DynamicDetailInfo) {
        if (activity is DynamicDetailsActivity) {
            (activity as DynamicDetailsActivity).showDynamicInfos(data)
        }
    }

    /**
     * Closes the loading UI chosen by activity type in a fixed order. DynamicDetailsActivity also
     * has its fragment told about the exception, and an unmatched screen falls back to the
     * listener.
     */
    private fun dismissLoadingState() {
        if (activity is DynamicDetailsActivity) {
            (activity as DynamicDetailsActivity).setFragmentException()
            (activity as DynamicDetailsActivity).dismissDlgFun()
        } else if (activity is WriteAndEditDynamic) {
            (activity as WriteAndEditDynamic).dismissDlgFun()
        }else if (activity is DynamicInputActivity){
            (activity as DynamicInputActivity).dismissDlgFun()
        } else {
            listener?.dismissDlgFun()
        }
    }

    /**
     * The OK button's listener is empty, so pressing it only closes the dialog.
     */
    private fun showInfoDialog(context: Context, info: String) {
        val title = context.getString(R.string.showInfo)
        val sureTxt = context.getString(R.string.ok)
        CommonDialogHelper.showConfirmDialog(context, title, info, sureTxt, DialogInterface.OnClickListener { _, _ -> })
    }

    /**
     * Uploads the view's local image and reports back to that view. is_pass 1 shows success and
     * any other value shows text only, and both cases store the returned urls. Failure shows the
     * failed state and an error toast. Every outcome ends in notifyUploadDone, so the screen stops
     * waiting either way.
     */
    fun uploadPicFile(uploadRootView: DynamicImageLView) {
        uploadView = uploadRootView
        if (NetworkManager2.isNetworkConnected()) {
            var file = File(uploadRootView.getImgObj().localImg)
            // GIFs skip compression. When compressIfLarger returns null, the original file is
            // kept.
            if (!isGifFile(uploadRootView.getImgObj().localImg)) {
                file = ImageUtil.compressIfLarger(file) ?: file
            }
            Logger.error("updataFlag", "上传图片")
            // The callbacks capture uploadRootView rather than the uploadView field, so a later
            // upload cannot redirect this result to another view.
            fileRepo.uploadFileWithoutRoom(FileUploadEnum.WRITE_DYNAMIC, file.absolutePath, {
                if (it.is_pass == 1) {
                    uploadRootView.showSuccess()
                    Logger.error("updataFlag", "上传完成  suc")
                } else {
                    uploadRootView.showTextOnly()
                    Logger.error("updataFlag", "上传完成  suc NoPass")
                }
                uploadRootView.setUrls(it.url, it.thumbnail_url)
                notifyUploadDone()
            }, {
                uploadRootView.showLoadFailed()
                ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
                notifyUploadDone()
                Logger.error("updataFlag", "上传完成  fail")
            })
            // Saved so cancelUpload can dispose this request. The next uploadPicFile call replaces
            // it.
            uploadDisposable = fileRepo.lastRequest
        } else {
            notifyUploadNoNet()
            Logger.error("updataFlag", "上传图片，无网络")
        }
    }

    private fun notifyUploadDone() {
        if (activity is WriteAndEditDynamic) {
            (activity as WriteAndEditDynamic).uploadDataSuc()
        }
    }

    private fun notifyUploadNoNet() {
        if (activity is WriteAndEditDynamic) {
            (activity as WriteAndEditDynamic).uploadViewNoNet()
        }
    }

    /**
     * Stops the dialog's progress before dismissing it and clears the reference, so a second call
     * does nothing.
     */
    fun dismissDialog(){
        if (dialog!=null){
            dialog?.dismissProgress()
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Disposing keeps the upload callbacks from running, so uploadDataSuc is called here to notify
     * the screen as a finished upload would.
     */
    fun cancelUpload(view: DynamicImageLView) {
        if (view == this.uploadView) {
            if (uploadDisposable!=null && ! uploadDisposable!!.isDisposed){
                uploadDisposable?.dispose()
                Logger.error("updataFlag", "取消上传")
            }
            if (activity is WriteAndEditDynamic) {
                (activity as WriteAndEditDynamic).uploadDataSuc()
            }
        }
    }

    /**
     * Matches ".gif" anywhere in the path, in all-lower or all-upper case only. For example,
     * "a.Gif" gives false and "a.gif.png" gives true.
     */
    fun isGifFile(filePath: String): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        return filePath.contains(".gif") || filePath.contains(".GIF")
    }

    /**
     * The observer on userRepo.errorData is registered once per activity, so repeated calls on
     * the same screen show one error only once.
     */
    fun followUser(user: String, isFollow: Int) {
        // The test is by identity, so a new instance of the same activity class registers its own
        // observer.
        if (followErrorOwner !== activity) {
            followErrorOwner = activity
            userRepo.errorLiveData.observe(activity, Observer {
                it?.let {
                    ToastUtils.showErrorCodeToast(it.error.msg, it.error.code)
                    if (activity is DynamicDetailsActivity) {
                        (activity as DynamicDetailsActivity).dismissDlgFun()
                    } else {
                        // Outside the detail screen, the listener handles the failure if one is
                        // set.
                        listener?.getDataException()
                    }
                }
            })
        }
        // The success callback does not inspect the response. The listener is always given 1,
        // whatever isFollow was, and the detail screen gets no value at all.
        userRepo.followUser(user, isFollow, {
            if (activity is DynamicDetailsActivity) {
                (activity as DynamicDetailsActivity).setFollowStatu()
            } else {
                listener?.setFollowStatu(1)
            }
        })
    }
}
