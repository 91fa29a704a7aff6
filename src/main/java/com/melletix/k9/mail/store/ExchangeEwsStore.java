/*
 * Implements a mail store on top of Exchange Web Services. Each operation builds a fresh
 * ExchangeService through authenticate(). The store lists mail folders under the message folder
 * root, turns outgoing MIME messages into EWS EmailMessage objects to send them or save them as
 * drafts, and reads calendar appointments and meeting requests. ExchangeEwsFolder.getMessageCount
 * fills a per-folder cache of items (mItemMap, mMessageIdMap). getMessages and fetch read from
 * that cache, so the count call must come first for each folder. A persisted counter of 401
 * failures, kept in LoginUserInfo and shared by all operations, makes authenticate() refuse to
 * build services after too many failures until a waiting window has passed.
 */
package com.melletix.k9.mail.store;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MeetingListener;
import com.melletix.k9.controller.MessageRetrievalListener;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.internet.EncoderUtil;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.FolderTraversal;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.calendar.AffectedTaskOccurrence;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.folder.CalendarFolder;
import microsoft.exchange.webservices.data.core.service.folder.ContactsFolder;
import microsoft.exchange.webservices.data.core.service.folder.TasksFolder;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.item.MeetingRequest;
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema;
import microsoft.exchange.webservices.data.core.service.schema.FolderSchema;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeader;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeaderCollection;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.MimeContent;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.FolderView;
import microsoft.exchange.webservices.data.search.ItemView;

/**
 * Keeps one ExchangeEwsFolder per display name in mFolderList. Folder lookups and message
 * operations reach the server through whatever ExchangeService authenticate() returns at that
 * moment; no service is kept between calls.
 */
public class ExchangeEwsStore extends Store{
    /**
     * Passed as the type of the decoded settings, while createUri writes the scheme "exchangeEws"
     * into the URI; decodeUri does not read the scheme back.
     */
    public static final String STORE_TYPE = "ExchangeEws";
    /**
     * Handed to List.toArray. An empty result list returns this shared zero-length array, and a
     * non-empty list gets a new array of its own size.
     */
    private static final Message[] EMPTY_MESSAGE_ARRAY = new Message[0];
    /**
     * Decoded once in the constructor; authenticate() takes the username and, for most customers,
     * the password from here.
     */
    private ExchangeEwsStoreSettings mExchangeEwsStoreSettings;
    /**
     * Keyed by the exact display name. getFolder adds entries on demand, and getPersonalNamespaces
     * clears the map and refills it from the server listing.
     */
    private HashMap<String, ExchangeEwsFolder> mFolderList = new HashMap<>();
    /**
     * Resolved lazily by getSendSpoolFolder and then reused for the store's lifetime, even after
     * the folder map is refreshed.
     */
    private Folder mSendFolder = null;

    //异常检测配置的检测次数
    private static final int AUTH_ERROR_MAX_TIMES = 8;
    //异常检测配置的检测时间
    private final static int CHECK_ERROR_TIME_RANGE = 30000;

    /**
     * Decoded names of attachments that replaceImageFileToBase64 found referenced as images in the
     * HTML body. getEmailMessage marks attachments with these names as inline and uses the name as
     * their content id.
     */
    private Set<String> fileNames = new HashSet<String>();

    /**
     * Only the URI decoding can fail here; its IllegalArgumentException is rethrown as
     * MessagingException so callers deal with a single exception type.
     */
    public ExchangeEwsStore(Account account) throws MessagingException {
        super(account);
        try {
            mExchangeEwsStoreSettings = decodeUri(mAccount.getStoreUri());

        } catch (IllegalArgumentException e) {
            throw new MessagingException("Error while decoding store URI", e);
        }

    }

    /**
     * Reverses createUri. The user info holds three colon-separated, URL-encoded parts: username,
     * password and server. For user info "u%40d:pw:host" the result has username "u@d", password
     * "pw" and host "host". A colon inside a password survives because createUri encoded it as %3A
     * before joining.
     */
    public static ExchangeEwsStoreSettings decodeUri(String uri) {
        URI mUri;
        try {
            mUri = new URI(uri);
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Invalid WebDavStore URI", use);
        }

        // Defaults used when the URI has no user info or too few parts: host stays empty, and
        // username and password stay null.
        String hostName = "";
        String username = null;
        String password = null;

        mUri.getScheme();

        //userinfo is in the form: username:password:server
        String userinfo = mUri.getUserInfo();

        if (userinfo != null) {
            try {
                // String.split drops trailing empty strings. "u:pw:" therefore yields two parts
                // and an empty host, and "u::" yields one part and a null password.
                String[] userInfoParts = userinfo.split(":");
                username = URLDecoder.decode(userInfoParts[0], "UTF-8");
                username.split("\\\\", 2);

                if (userInfoParts.length > 1) {
                    password = URLDecoder.decode(userInfoParts[1], "UTF-8");
                }
                if (userInfoParts.length > 2) {
                    hostName = URLDecoder.decode(userInfoParts[2], "UTF-8");
                }
            } catch (UnsupportedEncodingException enc) {
                // This shouldn't happen since the encoding is hardcoded to UTF-8
                throw new IllegalArgumentException("Couldn't urldecode username or password.", enc);
            }
        }

        // Security is fixed to NONE and the auth type to null, because the EWS endpoint and
        // credentials used for requests come from authenticate() rather than from these fields.
        ExchangeEwsStoreSettings exchangeEwsStoreSettings =
                new ExchangeEwsStoreSettings(STORE_TYPE, hostName,
                        android.R.attr.port, ConnectionSecurity.NONE, null, username, password);
        return exchangeEwsStoreSettings;
    }

    /**
     * Builds the store URI read back by decodeUri. The real server name travels as the third
     * user-info part; the URI host is a fixed literal. A null password is written as an empty
     * part. A null username makes URLEncoder.encode throw NullPointerException.
     */
    public static String createUri(ServerSettings server) {
        String userEnc;
        String passwordEnc;
        String serverEnc;

        try {
            userEnc = URLEncoder.encode(server.username, "UTF-8");

            if (server.password != null) {
                passwordEnc = URLEncoder.encode(server.password, "UTF-8");
            } else {
                passwordEnc = "";
            }
            serverEnc = URLEncoder.encode(server.host, "UTF-8");

        } catch (UnsupportedEncodingException enc) {
            // This shouldn't happen since the encoding is hardcoded to UTF-8
            throw new IllegalArgumentException("Could not encode username or password", enc);
        }

        // Joins the three encoded parts with ':'. Because each part is URL-encoded, none of them
        // can contain a raw colon, which keeps the split in decodeUri unambiguous.
        StringBuilder userInfoBuilder = new StringBuilder();
        userInfoBuilder.append(userEnc);
        userInfoBuilder.append(':');

        userInfoBuilder.append(passwordEnc);

        userInfoBuilder.append(':');
        userInfoBuilder.append(serverEnc);

        String userInfo = userInfoBuilder.toString();

        try {
            // The multi-argument URI constructor quotes '%' once more. getUserInfo in decodeUri
            // removes that layer, and URLDecoder then removes the one added by URLEncoder.
            return new URI("exchangeEws", userInfo, "11.11.11.11", server.port, "", null, null).toString();
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Can't create ExchangeEws URI", use);
        }
    }

    /**
     * Returns the cached folder, or creates and caches one. Creating a folder runs a full server
     * folder search through getFolderId. The cached folder can hold a null id when authentication
     * fails or no folder matches; that null matters only for names that getWellKnownFolderName
     * does not map.
     */
    @Override
    public Folder getFolder(String name) {
        ExchangeEwsFolder folder = mFolderList.get(name);
        if (folder == null) {
            folder = new ExchangeEwsFolder(this, name, getFolderId(name));
            mFolderList.put(name, folder);
        }
        return folder;
    }



    /**
     * Searches the whole tree under the message folder root and returns the id of the first folder
     * whose display name matches ignoring case. It returns null when no service can be built, when
     * nothing matches, or when the search fails.
     */
    private FolderId getFolderId(String name){
        ExchangeService service = null;
        try {
            service = authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (service == null) {
            return null;
        }

        FolderId folderId = null;
        try {
            // A page size of Integer.MAX_VALUE asks for every folder in one request. Restricting
            // properties to the id, display name and child count keeps each folder entry small.
            FolderView view = new FolderView(Integer.MAX_VALUE);
            PropertySet propertySet = new PropertySet(BasePropertySet.IdOnly);
            propertySet.add(FolderSchema.DisplayName);
            propertySet.add(FolderSchema.ChildFolderCount);
            view.setPropertySet(propertySet);
            view.setTraversal(FolderTraversal.Deep);
            FindFoldersResults findFoldersResults =
                    service.findFolders(WellKnownFolderName.MsgFolderRoot, view);
            for (microsoft.exchange.webservices.data.core.service.folder.Folder folder : findFoldersResults) {
                if (folder.getDisplayName().equalsIgnoreCase(name)) {
                    folderId = folder.getId();
                    break;
                }
            }
        } catch (Exception e) {
            // A ServiceRequestException counts as an authentication failure only when its message
            // text contains "401". In that case handleAuthFail advances the persisted failure
            // counter. The service is closed before the failure is reported.
            if (e instanceof ServiceRequestException){
                if (service != null) {
                    service.close();
                }
                String er = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(er) && er.contains("401")){
                    handleAuthFail();
                }
                CrashReport.postCatchedException(new IllegalArgumentException("getFolderId fail " + er + Log.getStackTraceString(e)));
                return null;
            }
            // Other exceptions are only reported, and the method still returns whatever id was
            // found before the failure, usually null.
            CrashReport.postCatchedException(new IllegalArgumentException("getFolderId fail " + Log.getStackTraceString(e)));
        }
        return folderId;
    }


    /**
     * Rebuilds the folder cache from the server and returns the mail folders in server order. It
     * returns an empty list when authenticate() yields no service. Every exception from the search
     * or the loop is rethrown as AuthenticationFailedException, not only 401 responses.
     */
    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll)
            throws MessagingException {
        LinkedList<Folder> folderList = new LinkedList<Folder>();
        ExchangeService service = null;
        try {
            service = authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (service == null) {
            return folderList;
        }
        try {
            FolderView view = new FolderView(Integer.MAX_VALUE);
            PropertySet propertySet = new PropertySet(BasePropertySet.IdOnly);
            propertySet.add(FolderSchema.DisplayName);
            propertySet.add(FolderSchema.ChildFolderCount);
            view.setPropertySet(propertySet);
            view.setTraversal(FolderTraversal.Deep);
            FindFoldersResults findFoldersResults =
                    service.findFolders(WellKnownFolderName.MsgFolderRoot, view);
            // Clearing before the loop lets createFolder re-add every name. Without it, folders
            // already cached by getFolder would be left out of the returned list.
            mFolderList.clear();
            for (microsoft.exchange.webservices.data.core.service.folder.Folder folder : findFoldersResults) {
                 // Calendar, task and contact folders are skipped, so only folders holding mail
                 // items are offered to the rest of the client.
                 if (folder instanceof CalendarFolder || folder instanceof TasksFolder || folder instanceof ContactsFolder) {
                    continue;
                }
                makeFolder(folderList, folder.getDisplayName(), folder.getId());
            }
        }catch (Exception e) {
            if (e instanceof ServiceRequestException){
                if (service != null) {
                    service.close();
                }
                String er = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(er) && er.contains("401")){
                    handleAuthFail();
                }
                CrashReport.postCatchedException(new IllegalArgumentException("mark message read fail " + er + Log.getStackTraceString(e)));
            }
            throw new AuthenticationFailedException("auth fail");

        }
        return folderList;
    }

    /**
     * A folder with an empty display name, or a second folder with a name already seen in this
     * listing, is not added. With two server folders both named "Archive", only the first appears.
     */
    private void makeFolder(LinkedList<Folder> folderList, String name, FolderId folderId){
        if (TextUtils.isEmpty(name)){
            return;
        }
        Folder folder = createFolder(name, folderId);
        if (folder != null) {
            folderList.add(folder);
        }
    }

    /**
     * Returns null when the name is already cached, which is how makeFolder drops duplicates. A
     * new folder keeps the server id it was found with.
     */
    private ExchangeEwsFolder createFolder(String name, FolderId folderId) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ExchangeEwsFolder folder = null;
        if (!mFolderList.containsKey(name)) {
            folder = new ExchangeEwsFolder(this, name, folderId);
            mFolderList.put(name, folder);
        }
        return folder;
    }

    /**
     * Checks the network before authenticating. Each message is converted and then sent with a
     * copy saved on the server. A failure on one message stops the loop, so earlier messages stay
     * sent and later ones are not attempted. Every exception, including the 401 case, ends as a
     * MessagingException carrying the stack trace text.
     */
    @Override
    public void sendMessages(Message[] messages) throws MessagingException {
        if (!NetworkStatusUtil.isNetworkAvailable(K9.app)){
            throw new MessagingException("network is not available");
        }
        ExchangeService service = null;
        try {
            service = authenticate();
            for (Message message : messages) {
                EmailMessage emailMessage = getEmailMessage(service, message);
                emailMessage.sendAndSaveCopy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (service != null) {
                service.close();
            }
            String er = e.getLocalizedMessage();
            if (!TextUtils.isEmpty(er) && er.contains("401")){
                handleAuthFail();
            }
            String message = "send message fail " + Log.getStackTraceString(e);
            CrashReport.postCatchedException(new IllegalArgumentException(message));
            throw new MessagingException(message);
        }
    }

    /**
     * Saves each message in the server Drafts folder. No service is a MessagingException before
     * any save. ServiceLocalException gets the 401 counting and closes the service; every other
     * exception is only wrapped.
     */
    public void saveMessageToDraft(Message[] mesages) throws MessagingException {
        if (!NetworkStatusUtil.isNetworkAvailable(K9.app)){
            throw new MessagingException("network is not available");
        }
        ExchangeService service = null;
        try {
            service = authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (service == null) {
            throw new MessagingException("save message fail, no service");
        }
        try {
            for (Message message : mesages) {
                getEmailMessage(service, message).save(WellKnownFolderName.Drafts);
            }
        }catch (ServiceLocalException e){
            if (service != null) {
                service.close();
            }
            String er = e.getLocalizedMessage();
            if (!TextUtils.isEmpty(er) && er.contains("401")){
                handleAuthFail();
            }
            CrashReport.postCatchedException(new IllegalArgumentException("save message fail " + er + Log.getStackTraceString(e)));
            throw new MessagingException("save message fail " + er);
        }catch (Exception e1){
            e1.printStackTrace();
            throw new MessagingException("save message fail " + Log.getStackTraceString(e1));
        }
    }

    /**
     * Converts a local MIME message into an unsaved EWS EmailMessage. The body must be converted
     * before the attachments because setEwsBody fills fileNames, which decides which attachments
     * become inline. Only a multipart body is copied, so a single-part message goes out with no
     * EWS body.
     */
    private EmailMessage getEmailMessage(ExchangeService service, Message message) throws Exception {
        EmailMessage emailMessage = new EmailMessage(service);
        emailMessage.setSubject(message.getSubject());

        Body body = message.getBody();
        if (body !=null) {
            if(body instanceof MimeMultipart) {
                setEwsBody(body, emailMessage);
            }
        }

        if (message.hasAttachments()) {
            // Only attachments held in the local store are uploaded. Their content URI path
            // carries the account name as the first segment and the attachment id as the second,
            // and these locate the file on disk.
            List<Part> attachments = MimeUtility.collectAttachments(message);
            for (Part part : attachments) {
                if (part instanceof LocalStore.LocalAttachmentBodyPart) {
                    LocalStore.LocalAttachmentBody attachmentBody = (LocalStore.LocalAttachmentBody) ((LocalStore.LocalAttachmentBodyPart) part).getBody();
                    Uri outFile = attachmentBody.getContentUri();
                    if (outFile != null){
                        List<String> list = outFile.getPathSegments();
                        String accoutnName = list.get(0);
                        String attachmentId = list.get(1);
                        LocalStore localStore = LocalStore.getLocalInstance(mAccount, K9.app);
                        LocalStore.AttachmentInfo attachmentInfo = localStore.getAttachmentInfo(attachmentId);
                        // getFile throws FileNotFoundException when the stored file is missing.
                        // That aborts the whole conversion and, through the callers, the send or
                        // save.
                        File file = getFile(accoutnName, attachmentId);
                        if (file != null && file.exists()) {
                            String attachmentName = MimeUtility.decode(attachmentInfo.name);
                            FileAttachment fileAttachment =
                                    emailMessage.getAttachments().addFileAttachment(attachmentName,
                                            file.getAbsolutePath());
                            // An attachment whose decoded name appears in an img reference gets
                            // the same name as its content id. This matches the "cid:" source
                            // written into the HTML by replaceImageFileToBase64.
                            if (fileNames.contains(MimeUtility.decode(attachmentInfo.name))) {
                                fileAttachment.setIsInline(true);
                                fileAttachment.setContentId(MimeUtility.decode(attachmentInfo.name));
                            }
                        }
                    }
                }
            }
        }

        // Each address passes through filterInvalidCharInAddress and only the bare address is
        // kept, so display names are not sent.
        Address[] to = message.getRecipients(Message.RecipientType.TO);
        if (to != null) {
            for (Address address : to) {
                emailMessage.getToRecipients().add(new EmailAddress(filterInvalidCharInAddress(address)));
            }
        }

        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc != null) {
            for (Address address : cc) {
                emailMessage.getCcRecipients().add(new EmailAddress(filterInvalidCharInAddress(address)));
            }
        }

        Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
        if (bcc != null) {
            for (Address address : bcc) {
                emailMessage.getBccRecipients().add(new EmailAddress(filterInvalidCharInAddress(address)));
            }
        }

        return emailMessage;
    }

    /**
     * Strips single quotes, double quotes and commas from the address part. "a'b,c@host" becomes
     * "abc@host". The personal name is never read.
     */
    private String filterInvalidCharInAddress(Address address){
        String addressStr = address.getAddress();
        if (addressStr.contains("'")){
            addressStr = addressStr.replaceAll("'", "");
        }
        if (addressStr.contains("\"")){
            addressStr = addressStr.replaceAll("\"", "");
        }
        if (addressStr.contains(",")){
            addressStr = addressStr.replaceAll(",", "");
        }

        return addressStr;
    }

    /**
     * Binds the meeting request whose item id is passed in and reports its state, start, end and
     * location to the listener. On failure the listener is not called. Only
     * ServiceRequestException is reported; other exceptions are dropped silently.
     */
    public void fetchMeetingRequest(String attachmentId, MeetingListener meetingListener){
        ExchangeService service = null;
        try {
            service = authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        MeetingRequest meetingRequest = null;
        try {
            meetingRequest = MeetingRequest.bind(service, new ItemId(attachmentId), new PropertySet(BasePropertySet.FirstClassProperties));
            if (meetingRequest != null) {
                meetingListener.onMeetingInfo(meetingRequest.getAppointmentState(), meetingRequest.getStart(), meetingRequest.getEnd(), meetingRequest.getLocation());
            }
        }catch (Exception e){
            if (e instanceof ServiceRequestException){
                if (service != null) {
                    service.close();
                }
                String er = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(er) && er.contains("401")){
                    handleAuthFail();
                }
                CrashReport.postCatchedException(new IllegalArgumentException("fetch meeting fail " + er + Log.getStackTraceString(e)));
            }
        }
    }

    /**
     * Answers a meeting request identified by the message uid: 0 accepts, 1 accepts tentatively, 2
     * declines, each sending the response to the organizer. Any other flag only binds the item and
     * still returns true. Any exception returns false.
     */
    public boolean sendAppointment(Message message, int flag){
        ExchangeService service = null;
        try {
            service = authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        MeetingRequest meetingRequest = null;
        try {
            meetingRequest = MeetingRequest.bind(service, new ItemId(message.getUid()), new PropertySet(BasePropertySet.FirstClassProperties));
            // 0: 接受，1: 暂定，2: 拒绝
            if (flag == 0) {
                meetingRequest.accept(true);

            }if (flag == 1) {
                meetingRequest.acceptTentatively(true);

            } if (flag == 2) {
                meetingRequest.decline(true);
            }

        }catch (Exception e){
            if (e instanceof ServiceRequestException){
                if (service != null) {
                    service.close();
                }
                String er = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(er) && er.contains("401")){
                    handleAuthFail();
                }
                CrashReport.postCatchedException(new IllegalArgumentException("send appointment fail " + er + Log.getStackTraceString(e)));
            }
            CrashReport.postCatchedException(new IllegalArgumentException("send appointment fail " + Log.getStackTraceString(e)));
            return false;
        }
        return true;
    }

    /**
     * Resolves the account by name and returns null when it does not exist. Otherwise it returns
     * the attachment file inside that account's attachment directory and throws
     * FileNotFoundException when the file is absent.
     */
    private File getFile(String accountName, String attachmentId) throws FileNotFoundException {
        Account account = Preferences.getPreferences(K9.app).getAccount(accountName);
        if (account == null) {
            return null;
        }
        File attachmentDirectory = StorageManager.getInstance(K9.app)
                .getAttachmentDirectory(accountName, account.getLocalStorageProviderId());
        File file = new File(attachmentDirectory, attachmentId);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Walks the multipart tree depth-first and writes every text part into the EWS body as HTML.
     * Each text part replaces the one before, so the last one in document order wins. For
     * multipart/alternative with text/plain then text/html, the HTML part is sent. A lone
     * plain-text part is still labelled HTML.
     */
    private void setEwsBody(final Body body, EmailMessage emailMessage) throws Exception{
        MimeMultipart multipart = (MimeMultipart) body;
        if(multipart!=null&&multipart.getCount()>0) {
            for(int i=0; i<multipart.getCount();i++) {
                BodyPart bodyPart = multipart.getBodyPart(i);
                if (bodyPart != null && bodyPart instanceof MimeBodyPart) {
                    MimeBodyPart mimeBodyPart = (MimeBodyPart) bodyPart;
                    Body realBody = mimeBodyPart.getBody();
                    if (realBody != null && realBody instanceof MimeMultipart) {
                        setEwsBody(realBody, emailMessage);
                    }
                    MessageBody messageBody = new MessageBody();
                    if (realBody != null && realBody instanceof TextBody) {
                        String bodyText = replaceImageFileToBase64(((TextBody) realBody).getText());
                        messageBody.setText(bodyText);
                        messageBody.setBodyType(BodyType.HTML);
                        emailMessage.setBody(messageBody);
                    }
                }
            }
        }
    }

    /**
     * Despite its name, this writes content-id references rather than Base64 data. Each img source
     * whose URI path names a stored attachment (account, then id) has src="uri" replaced with
     * src="cid:name", and the name is recorded in fileNames. Sources with fewer than two path
     * segments, and sources not written in double quotes, stay unchanged.
     */
    private String replaceImageFileToBase64(String body) throws FileNotFoundException, MessagingException {
        Set<String> imgSrcs = getImgSrc(body);

        for (String s : imgSrcs) {
            Log.e("img", "img path = " + s);
            Uri outFile = Uri.parse(s);
            if (outFile != null){
                List<String> list = outFile.getPathSegments();
                if (list != null && list.size()< 2){
                    continue;
                }
                String accountName = list.get(0);
                String attachmentId = list.get(1);
                // Throws FileNotFoundException for a referenced attachment whose file is gone.
                // That stops the body conversion and the message it belongs to.
                File file = getFile(accountName, attachmentId);

                LocalStore localStore = LocalStore.getLocalInstance(mAccount, K9.app);
                LocalStore.AttachmentInfo attachmentInfo = localStore.getAttachmentInfo(attachmentId);
                if (file != null && file.exists()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("src=\"").append(s).append("\"");
                    String preparedString = sb.toString();
                    String imgAppendAttach = MimeUtility.decode(attachmentInfo.name);
                    fileNames.add(MimeUtility.decode(attachmentInfo.name));
                    String preparedString1 = "src=\"cid:"+imgAppendAttach+"\"";
                    Log.e("replace", "preparedString = " + preparedString);
                    // replace swaps every occurrence of the exact quoted source. An image shown
                    // twice from the same URI is rewritten in both places.
                    if (body.contains(preparedString)){
                        body = body.replace(sb, preparedString1);
                    }
                }
            }
        }
        return body;
    }

    String ewsUri = "";


    /**
     * Collects the source of each img tag in two passes. The first pass gathers whole img tags;
     * '.' does not cross line breaks, and the greedy ".*" can join several tags on one line into a
     * single match. The second pass pulls each src value up to the first double quote, '>' or
     * whitespace. For `<img src="a.png" alt="x">` the set holds "a.png".
     */
    public Set<String> getImgSrc(String htmlStr) {
        Set<String> pics = new HashSet<String>();
        String regexImg = "<img.*src\\s*=\\s*(.*?)[^>]*?>"; // 找出IMG标签
        Pattern imgPat = Pattern.compile(regexImg, Pattern.CASE_INSENSITIVE);
        Matcher imgMat = imgPat.matcher(htmlStr);
        String quote = "";
        String src="";
        while (imgMat.find()) {
            src = src + "," + imgMat.group();//如果有多张
        }
        String regexImgsrc = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
        Pattern imgPatsrc = Pattern.compile(regexImgsrc);
        Matcher imgMatsrc = imgPatsrc.matcher(src);
        while (imgMatsrc.find()) {
            quote = imgMatsrc.group(1);//这个是图片的src，但是可能有单引号和双引号
            pics.add(quote);//所以存入图片地址
        }
        return pics;
    }

    /**
     * Reads the file in one read sized by available() and returns it Base64-encoded with Android's
     * DEFAULT flags, which wrap lines. An empty path or any IOException yields null.
     */
    public String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            data = new byte[is.available()];
            is.read(data);
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Resolves the account's Sent folder name on first use through getFolder and caches it in
     * mSendFolder.
     */
    public Folder getSendSpoolFolder()
            throws
            MessagingException {
        if (mSendFolder == null) {
            mSendFolder = getFolder(mAccount.getSentFolderName());

        }
        return mSendFolder;
    }

    /**
     * Counts as valid when a service can be built and the root folder listing succeeds. When
     * authenticate() returns null, the findFolders call fails with NullPointerException, which is
     * also reported as AuthenticationFailedException.
     */
    @Override
    public void checkSettings() throws	MessagingException {
        ExchangeService service = null;
        try {

            service = authenticate();
            service.findFolders(WellKnownFolderName.Root, new FolderView(Integer.MAX_VALUE));

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            throw new AuthenticationFailedException("auth fail");
        }
    }

    /**
     * 邮箱连续鉴权失败检测：已停止拉邮件且距上次鉴权异常超过检测时间时，重置状态
     */
    private void checkAuthErrorStatus() {

        boolean isLogout =
                LoginUserInfo.getInstance().getStopPollingEmail(BaseApplicationLike.baseApplication);
        if (!isLogout) {
            return;
        }

        long lastErrorTime =
                LoginUserInfo.getInstance().getMailLastAuthErrorTime(BaseApplicationLike.baseApplication);

        // Keeps polling stopped while fewer than CHECK_ERROR_TIME_RANGE milliseconds have passed
        // since the recorded failure time. With the stop recorded at time t, the first call at t
        // plus 30000 ms or later clears the stop.
        if (TimeUtil.getCurrentTimeInMillis() - lastErrorTime < CHECK_ERROR_TIME_RANGE) {
            return;
        }

        //距上次鉴权异常已超过检测时间，重置状态
        resetAuthErrorStatus();
        CrashReport.postCatchedException(new IllegalArgumentException("last auth error time is over 30 minutes, reset status"));
    }

    /**
     * Returns the shared authentication-failure state to its starting values. A counter of zero
     * and a time of -1 mean no failure is recorded. It runs when the waiting window expires and
     * after every successful message listing.
     */
    private void resetAuthErrorStatus(){
        LoginUserInfo.getInstance().setMailAuthErrorCheckTimes(BaseApplicationLike.baseApplication, 0);
        LoginUserInfo.getInstance().setMailLastAuthErrorTime(BaseApplicationLike.baseApplication, -1);
        LoginUserInfo.getInstance().setStopPollingEmail(BaseApplicationLike.baseApplication, false);
    }

    /**
     * Synchronized so the failure-state check and update cannot interleave between threads. It
     * returns null while polling is stopped, when there is no access token, or when no EWS URL is
     * stored. The endpoint comes from the login user info, not from the decoded store host. A new
     * service is built on every call.
     */
    public synchronized ExchangeService authenticate()
            throws URISyntaxException{
        //邮箱鉴权失败检测
        checkAuthErrorStatus();

        boolean isLogout =
                LoginUserInfo.getInstance().getStopPollingEmail(BaseApplicationLike.baseApplication);
        String token =
                LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication);
        // This check runs after checkAuthErrorStatus so that a stop whose window has expired is
        // cleared first and this call can go ahead.
        if (isLogout || TextUtils.isEmpty(token)) {
            CrashReport.postCatchedException(new IllegalAccessError("Stop polling Email, maybe auth time is over 8 times, last try is = "
                    + LoginUserInfo.getInstance().getMailLastAuthErrorTime(BaseApplicationLike.baseApplication)));
            return null;
        }
        ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
        //添加连接池最大连接数设置
        service.setMaximumPoolingConnections(1);
        String username = mExchangeEwsStoreSettings.username;
        String password;
        // When the customer check returns true, the password is the temporary login password kept
        // in shared preferences; otherwise it is the one from the store URI.
        if (CustomerHelper.isYmtc(BaseApplicationLike.baseApplication)) {
            password = CommonShareInfo.getTempLoginPassword(K9.app);
        }else{
            password = mExchangeEwsStoreSettings.password;
        }
        WebCredentials credentials = new WebCredentials(username, password);
        service.setCredentials(credentials);

        String serverUrl =
                LoginUserInfo.getInstance().getLoginUserEmailEwsUri(BaseApplicationLike.baseApplication);
        if (TextUtils.isEmpty(serverUrl)) {
            CrashReport.postCatchedException(new IllegalAccessError("serverUrl is empty maybe account is logout"));
            return null;
        }
        service.setUrl(new URI(serverUrl ));
        service.getHttpHeaders().put("source", AtworkConfig.DEVICE_ID);
        String userName = LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseApplication);
        String tempLoginUserName = CommonShareInfo.getTempLoginUsername(BaseApplicationLike.baseApplication);
        String accountName;
        // The "account" header uses the login user name only when it equals the temporary login
        // name ignoring case; otherwise it uses the temporary name. Login "UserA" with temporary
        // "usera" sends "UserA". Login "usera" with temporary "userb" sends "userb".
        if (TextUtils.isEmpty(userName)) {
            accountName = CommonShareInfo.getTempLoginUsername(BaseApplicationLike.baseApplication);
        } else {
            if (tempLoginUserName.equalsIgnoreCase(userName)) {
                accountName = userName;
            } else {
                accountName = CommonShareInfo.getTempLoginUsername(BaseApplicationLike.baseApplication);
            }
        }
        service.getHttpHeaders().put("account", accountName);
        return service;
    }

    /**
     * Builds the XML body of an Autodiscover request for the account's email address by plain
     * string joining.
     */
    private String getXmlInfo(){
        return "<Autodiscover xmlns=\"http://schemas.microsoft." +
                "com/exchange/autodiscover/outlook/requestschema/2006\">" +
                "<Request>" +
                "<EMailAddress>"+mAccount.getEmail()+"</EMailAddress>" +
                "<AcceptableResponseSchema>" +
                "http://schemas.microsoft.com/exchange/autodiscover/outlook/responseschema/2006a" +
                "</AcceptableResponseSchema>" +
                "</Request>" +
                "</Autodiscover>";
    }

    /**
     * Loads appointments from the default calendar over a window starting getSyncCalDayRange()
     * days ago and running 730 days from that start. Option 1 (7 days) covers seven days back to
     * 723 days ahead. It returns null without a service. After a failure it returns null or the
     * items gathered so far.
     */
    public List<Item> fetchAppointments() throws MessagingException {
        ExchangeService service = null;
        try {
            service = authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (service == null) {
            return null;
        }
        List<Item> items = null;
        try {
            CalendarFolder folder =
                    CalendarFolder.bind(
                            service,
                            WellKnownFolderName.Calendar,
                            new PropertySet());

            Calendar calendarStart = Calendar.getInstance();
            calendarStart.add(Calendar.DATE, 0 - getSyncCalDayRange());
            Date startDate = calendarStart.getTime();

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, 0 - getSyncCalDayRange() + 730);
            Date endDate = calendarEnd.getTime();
            // The view expands recurring series into single occurrences inside the window. An
            // entry limit of Integer.MAX_VALUE returns them all in one response.
            CalendarView calendarView = new CalendarView(startDate, endDate, Integer.MAX_VALUE);
            FindItemsResults<Appointment> results = folder.findAppointments(calendarView);

            items = new ArrayList<>();
            for (Appointment appoint : results) {
                items.add(appoint);
            }
            // A find request returns only a reduced property set. This second request fills every
            // item with its first-class properties, such as the body, before the list is returned.
            service.loadPropertiesForItems(items, PropertySet.FirstClassProperties);
            return items;
        } catch (Exception e) {
            if (e instanceof ServiceRequestException){
                if (service != null) {
                    service.close();
                }
                String er = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(er) && er.contains("401")){
                    handleAuthFail();
                }
                CrashReport.postCatchedException(new IllegalArgumentException("mark message read fail " + er + Log.getStackTraceString(e)));
            }
            e.printStackTrace();
            return items;
        }
    }

    /**
     * Maps the account's calendar sync option to days of history: 0 is 3, 1 is 7, 2 is 14, 3 is 30
     * and 4 is 90. Any other value falls back to 30.
     */
    private int getSyncCalDayRange(){
        int calDay;
        switch (mAccount.getSyncCalOption()) {
            case 0:
                calDay = 3;
                break;
            case 1:
                calDay = 7;
                break;
            case 2:
                calDay = 14;
                break;
            case 3:
                calDay = 30;
                break;
            case 4:
                calDay = 90;
                break;
            default:
                calDay = 30;
        }
        return calDay;
    }

    /**
     * Counts a 401 response in persisted state. From zero, nine calls raise the counter to 9. The
     * tenth sees 9 > AUTH_ERROR_MAX_TIMES and, instead of counting, stops polling and records the
     * current time. The counter stays at 9 until resetAuthErrorStatus runs.
     */
    private void handleAuthFail() {
        int errorCheckTimes = LoginUserInfo.getInstance().getMailAuthErrorCheckTimes(BaseApplicationLike.baseApplication);
        if (errorCheckTimes > AUTH_ERROR_MAX_TIMES) {
            long currentTime = TimeUtil.getCurrentTimeInMillis();
            CrashReport.postCatchedException(new IllegalArgumentException("401 error is over 8 times, set stop pulling, try it after 30 minutes, currentTime = " + currentTime));
            LoginUserInfo.getInstance().setStopPollingEmail(BaseApplicationLike.baseApplication, true);
            // 覆盖最后一次鉴权异常的时间
            LoginUserInfo.getInstance().setMailLastAuthErrorTime(BaseApplicationLike.baseApplication, currentTime);
        } else {
            errorCheckTimes++;
            CrashReport.postCatchedException(new IllegalArgumentException("401 error,times = " + errorCheckTimes));
            LoginUserInfo.getInstance().setMailAuthErrorCheckTimes(BaseApplicationLike.baseApplication, errorCheckTimes);
        }
    }

    /**
     * Adds nothing to ServerSettings beyond a store-specific type for decodeUri to return.
     */
    public static class ExchangeEwsStoreSettings extends ServerSettings {

        public ExchangeEwsStoreSettings(String type, String host, int port, ConnectionSecurity connectionSecurity, AuthType authenticationType, String username, String password) {
            super(type, host, port, connectionSecurity, authenticationType, username, password);
        }
    }
    /**
     * Inner class, so it uses the enclosing store's authenticate(), handleAuthFail and account.
     * Opening and closing only toggle local fields; no server session is held.
     */
    class ExchangeEwsFolder extends Folder {
        private ExchangeEwsStore mStore;
        private String mName;
        private boolean mIsOpen = false;
        private int mMessageCount = 0;
        private int mUnreadMessageCount = 0;

        private String mFolderUrl;
        /**
         * May be null. It is used only when the folder name does not map to a well-known folder.
         */
        private FolderId mFolderId;
        private boolean mIsPulling = false;
        /**
         * Filled by getMessageCountByLocal with the latest page of mail items, keyed by EWS unique
         * id. fetch reads message details from here.
         */
        private final Map<String, EmailMessage> mItemMap = new HashMap<String, EmailMessage>();
        /**
         * Maps positions 0..n-1 in the server's result order to unique ids. getMessages turns a
         * start/end range into these positions.
         */
        private final Map<Integer, String> mMessageIdMap = new HashMap<Integer, String>();

        protected ExchangeEwsFolder(ExchangeEwsStore store, String name, FolderId folderId) {
            super(store.getAccount());

            this.mStore = store;
            this.mName = name;
            this.mFolderId = folderId;
        }

        protected ExchangeEwsStore getStore () {
            return this.mStore;
        }

        @Override
        public void open(int mode) throws
                MessagingException {
            mIsOpen = true;
        }

        /**
         * Resets the counters and the open flag but leaves the item caches in place.
         */
        @Override
        public void close() {
            mMessageCount = 0;
            mUnreadMessageCount = 0;
            mIsOpen = false;
        }

        @Override
        public int getMode() {
            // Returns 0 whatever mode open() was given, since open ignores its argument.
            return 0;
        }

        @Override
        public boolean isOpen() {
            return mIsOpen;
        }

        /**
         * Every call queries the server again and rebuilds both caches. The argument is the
         * caller's current message count and only sets how many items are requested.
         */
        @Override
        public int getMessageCount(int messageSize) throws
                MessagingException {
            open(0);
            mMessageCount = getMessageCountByLocal(messageSize);
            return mMessageCount;
        }

        /**
         * Synchronized on the folder so two refreshes cannot clear and fill the same maps at once.
         * It returns 0 without a service. After a request failure it returns the count from the
         * previous successful call.
         */
        private synchronized int getMessageCountByLocal(int messageSize){
            Log.e("K9", "start get message count");
            ExchangeService service = null;
            try {
                service = authenticate();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (service == null) {
                return 0;
            }
            try {
                FindItemsResults<Item> items = null;
                // Well-known folders are addressed by name, which works even when the display-name
                // search found no id. Other folders need mFolderId.
                if (getWellKnownFolderName() == null) {
                    items = service.findItems(mFolderId, new ItemView(getMessageCountStagy(messageSize)));
                }else{
                    items = service.findItems(getWellKnownFolderName(), new ItemView(getMessageCountStagy(messageSize)));
                }
                mItemMap.clear();
                mMessageIdMap.clear();
                int i = 0;
                // Only EmailMessage items get a position, and the counter advances only for them,
                // so positions stay contiguous when other item types are skipped.
                for (Item item : items) {
                    if (item instanceof EmailMessage) {
                        String id = item.getId().getUniqueId();
                        mItemMap.put(id, (EmailMessage)item);
                        mMessageIdMap.put(i++, id);
                    }
                }
                // The server's total for the folder, not the page size. A folder of 500 items read
                // with a 100-item view stores 500 here but only 100 map entries.
                mMessageCount = items.getTotalCount();
                Logger.store("ews", "get message success and clear error counter");
                // A successful listing proves the credentials work, so the shared failure counter
                // and any stop are cleared.
                ExchangeEwsStore.this.resetAuthErrorStatus();
            } catch(ServiceRequestException se){
                if (service != null) {
                    service.close();
                }
                String er = se.getLocalizedMessage();
                if (!TextUtils.isEmpty(er) && er.contains("401")){
                    handleAuthFail();
                }
                CrashReport.postCatchedException(new IllegalArgumentException("getMessageCount ServiceRequestException " + er + Log.getStackTraceString(se)));
                return mMessageCount;
            } catch (Exception e) {
                CrashReport.postCatchedException(new IllegalArgumentException("getMessageCount Exception " + Log.getStackTraceString(e)));
            } catch (Throwable e1) {
                return mMessageCount;
            }
            return mMessageCount;
        }

        /**
         * Rounds the caller's count up to the next step. Below 50 it gives 50, 120 gives 150, 600
         * gives 800, and 2000 requests Integer.MAX_VALUE items, meaning the whole folder.
         */
        private int getMessageCountStagy(int size){
            Log.e("k9", "message map size = " + size);
            int resultSize = 50;
            if (size < 50) {
                resultSize = 50;

            } else if (size < 100) {
                resultSize = 100;

            } else if (size < 150) {
                resultSize = 150;

            } else if (size < 200) {
                resultSize = 200;

            } else if (size < 250) {
                resultSize = 250;

            } else if (size < 300) {
                resultSize = 300;

            } else if (size < 350) {
                resultSize = 350;

            } else if (size < 400) {
                resultSize = 400;

            } else if (size < 450) {
                resultSize = 450;

            } else if (size < 500) {
                resultSize = 500;

            } else if (size < 800) {
                resultSize = 800;

            }else if (size < 1000) {
                resultSize = 1000;

            }else if (size < 1300) {
                resultSize = 1300;

            }else if (size < 1500) {
                resultSize = 1500;

            }else if (size > 1500) {
                resultSize = Integer.MAX_VALUE;
            }
            return resultSize;
        }

        @Override
        public int getUnreadMessageCount() throws
                MessagingException {
            // Returns the stored unread count, which close() resets to zero.
            open(0);
            return mUnreadMessageCount;
        }

        @Override
        public int getFlaggedMessageCount() throws
                MessagingException {
            return -1;
        }

        /**
         * Wraps the uid without contacting the server. Headers and body arrive later through fetch
         * and fetchPart.
         */
        @Override
        public Message getMessage(String uid)
                throws
                MessagingException {
            ExchangeEwsMessage message = new ExchangeEwsMessage(uid, this);
            return message;
        }

        /**
         * Matches the folder name, ignoring case, against the account's special folder names in a
         * fixed order. If two of them are set to the same name, the first match wins. Any other
         * folder returns null and is addressed by its id.
         */
        public WellKnownFolderName getWellKnownFolderName(){
            WellKnownFolderName wellKnownFolderName = null;
            if ((mName.equalsIgnoreCase(mAccount.getInboxFolderName()))) {
                wellKnownFolderName = WellKnownFolderName.Inbox;

            } else if (mName.equalsIgnoreCase(mAccount.getDraftsFolderName())) {
                wellKnownFolderName = WellKnownFolderName.Drafts;

            } else if (mName.equalsIgnoreCase(mAccount.getOutboxFolderName())) {
                wellKnownFolderName = WellKnownFolderName.Outbox;

            } else if (mName.equalsIgnoreCase(mAccount.getSentFolderName())) {
                wellKnownFolderName = WellKnownFolderName.SentItems;

            } else if (mName.equalsIgnoreCase(mAccount.getTrashFolderName())) {
                wellKnownFolderName = WellKnownFolderName.DeletedItems;

            } else if (mName.equalsIgnoreCase(mAccount.getSpamFolderName())) {
                wellKnownFolderName = WellKnownFolderName.JunkEmail;
            }
            return wellKnownFolderName;
        }

        /**
         * Counts positions from the end of the cache. With 100 messages, start 1 and end 20, it
         * reads positions 80 through 99 inclusive, which is 20 messages. The MessagingException
         * for an invalid range is caught below like any other exception, so the caller receives an
         * empty or partial array.
         */
        @Override
        public Message[] getMessages(int start, int end, Date earliestDate, MessageRetrievalListener listener)
                throws
                MessagingException {
            Log.e("TAG", "get messages start = " + start + " and end = " + end);
            ArrayList<Message> result = new ArrayList<Message>();
            try {
                ExchangeService service = authenticate();
                if (service == null) {
                    return result.toArray(EMPTY_MESSAGE_ARRAY);
                }
                // While mIsPulling is true, an empty result is returned without reading the cache.
                if (mIsPulling) {
                    return result.toArray(EMPTY_MESSAGE_ARRAY);
                }
                int startAndEnd = mMessageCount - end;
                int  endAndSize = startAndEnd + (end - start);
                // Rejects a range whose end lies past mMessageCount or whose start is after its
                // end. For example, end 20 with only 10 messages gives -10.
                if (startAndEnd < 0 || endAndSize < 0 || endAndSize < startAndEnd) {
                    String adjustedRange = String.format(Locale.US, "Invalid message set %d %d", startAndEnd, endAndSize);
                    throw new MessagingException(adjustedRange);
                }

                for (int i = startAndEnd; i <= endAndSize; i++) {
                    String itemId = mMessageIdMap.get(i);
                    EmailMessage emailMessage = mItemMap.get(itemId);

                    if (listener != null) {

                        listener.messageStarted(emailMessage.getId().getUniqueId(), i, mMessageCount);
                    }
                    ExchangeEwsMessage message =
                            new ExchangeEwsMessage(emailMessage.getId().getUniqueId(), this);

                    result.add(message);
                    if (listener != null) {
                        listener.messageFinished(message, i, mMessageCount);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result.toArray(EMPTY_MESSAGE_ARRAY);
        }

        @Override
        public Message[] getMessages(MessageRetrievalListener listener)
                throws
                MessagingException {
            // Passes no uids, so the result is always an empty array.
            return getMessages(null, listener);
        }

        /**
         * Builds one message per uid without a server request. Listener progress uses the index in
         * the given array and its length.
         */
        @Override
        public Message[] getMessages(String[] uids, MessageRetrievalListener listener)
                throws
                MessagingException {
            ArrayList<Message> messages = new ArrayList<Message>();
            if (uids == null || uids.length == 0) {
                return messages.toArray(EMPTY_MESSAGE_ARRAY);
            } else {
                int count = uids.length;
                for (int i = 0; i < count; i++) {
                    if (listener != null) {
                        listener.messageStarted(uids[i], i, count);
                    }

                    ExchangeEwsMessage message = new ExchangeEwsMessage(uids[i], this);
                    messages.add(message);
                    if (listener != null) {
                        listener.messageFinished(message, i, count);
                    }

                }

                return messages.toArray(EMPTY_MESSAGE_ARRAY);
            }
        }


        /**
         * Ignores which part was asked for and loads the whole message. It binds the item with its
         * MIME content and body, keeps the body text in mBodyHtmlContent, and parses the MIME
         * bytes into the message, replacing its local headers and body. Listener progress reports
         * the Message-ID rather than the uid. Messages of other types are skipped quietly.
         */
        @Override
        public void fetchPart(Message message, Part part, MessageRetrievalListener listener) throws
                MessagingException {
            ExchangeService service = null;
            try {
                service = authenticate();
                if (service == null) {
                    return;
                }
                if (!(message instanceof ExchangeEwsMessage)) {
                 return;
                }
                ExchangeEwsMessage ExchangeEwsMessage = (ExchangeEwsMessage) message;
                String msgUrl = message.getMessageId();
                if (listener != null) {
                    listener.messageStarted(msgUrl, 0, 1);
                }
                PropertySet propertySet =
                        new PropertySet(EmailMessageSchema.MimeContent, EmailMessageSchema.Body);
                // The uid is the EWS unique item id, so the item can be bound directly without
                // searching the folder.
                EmailMessage em = EmailMessage.bind(service, new ItemId(message.getUid()), propertySet);
                String body = em.getBody().toString();
                MimeContent mimeContent = em.getMimeContent();

                ExchangeEwsMessage.mBodyHtmlContent = body;

                ByteArrayInputStream mimeMessage = new ByteArrayInputStream(mimeContent.getContent());
                ExchangeEwsMessage.parse(mimeMessage);

                if (listener != null) {
                    listener.messageFinished(message, 0, 1);
                }
            } catch (Exception e) {
                if (e instanceof ServiceRequestException){
                    if (service != null) {
                        service.close();
                    }
                    String er = e.getLocalizedMessage();
                    if (!TextUtils.isEmpty(er) && er.contains("401")){
                        handleAuthFail();
                    }
                    CrashReport.postCatchedException(new IllegalArgumentException("fetchPart ServiceRequestException " + er + Log.getStackTraceString(e)));
                }
                CrashReport.postCatchedException(new IllegalArgumentException(" fetchPart subject = " + message.getSubject()  + " error , detail = " + Log.getStackTraceString(e)));
                // Any failure, including a 401, reaches the caller as a MessagingException holding
                // the stack trace text.
                throw new MessagingException(Log.getStackTraceString(e));
            }
        }

        public Message[] appendEwsMessages(Message[] data) throws
                MessagingException {
            Message[] retVal = new Message[data.length];

            return retVal;
        }

        @Override
        public void setFlags(Flag[] flags, boolean value)
                throws
                MessagingException {
            Log.e("k9", "Unimplemented method setFlags(Flag[], boolean) breaks markAllMessagesAsRead and EmptyTrash");
        }

        /**
         * Only SEEN and DELETED reach the server. SEEN marks each message read, and DELETED
         * hard-deletes by uid. Other flags in the array have no server effect.
         */
        @Override
        public void setFlags(Message[] messages, Flag[] flags, boolean value) throws
                MessagingException {
            // The uid array holds the uid of each message, in order.
            String[] uids = new String[messages.length];
            for (int i = 0; i < messages.length; i++) {
                uids[i] = messages[i].getUid();
            }
            for (Flag flag : flags) {
                if (flag == Flag.SEEN) {
                    markServerMessagesRead(messages);
                } else if (flag == Flag.DELETED) {
                    deleteServerMessages(uids);
                }
            }
        }

        /**
         * Binds and updates each message on its own, so one failure does not stop the rest. A
         * successful update removes the uid from K9.sMarkEmailAsReadFailList. A null bind result
         * or an exception adds the message under its uid so it can be found later.
         */
        public void markServerMessagesRead(Message[] message){
            ExchangeService exchangeService = null;
            try {
                exchangeService = authenticate();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            for (Message message1 : message) {
                try {
                    EmailMessage emailMessage = EmailMessage.bind(exchangeService, new ItemId(message1.getUid()));
                    if (emailMessage != null) {
                        emailMessage.setIsRead(true);
                        // AlwaysOverwrite writes the read state even if the item changed on the
                        // server since it was bound.
                        emailMessage.update(ConflictResolutionMode.AlwaysOverwrite);
                        if (K9.sMarkEmailAsReadFailList.get(message1.getUid()) != null){
                            K9.sMarkEmailAsReadFailList.remove(message1.getUid());
                        }
                    }else{
                        K9.sMarkEmailAsReadFailList.put(message1.getUid(), message1);
                        CrashReport.postCatchedException(new IllegalArgumentException("mark message read fail, because message is null. uId = " + message1.getMessageId()));
                    }
                } catch (Exception e) {
                    if (e instanceof ServiceRequestException){
                        if (exchangeService != null) {
                            exchangeService.close();
                        }
                        String er = e.getLocalizedMessage();
                        if (!TextUtils.isEmpty(er) && er.contains("401")){
                            handleAuthFail();
                        }
                        CrashReport.postCatchedException(new IllegalArgumentException("mark message read fail " + er + Log.getStackTraceString(e)));
                    }
                    K9.sMarkEmailAsReadFailList.put(message1.getUid(), message1);
                    CrashReport.postCatchedException(new IllegalArgumentException("mark message read fail because " + Log.getStackTraceString(e)));
                    e.printStackTrace();
                }
            }
        }

        /**
         * Permanently removes each item, sends no meeting cancellations and covers every
         * occurrence of a task. The first failure stops the remaining uids, and the error is only
         * reported.
         */
        private void deleteServerMessages(String[] uids) throws
                MessagingException {
            ExchangeService exchangeService = null;
            try {
                exchangeService = authenticate();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (exchangeService == null) {
                return;
            }
            try {
                for (String uid : uids) {
                    ItemId itemId = new ItemId(uid);
                    exchangeService.deleteItem(itemId,
                            DeleteMode.HardDelete, SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
                }
            } catch (Exception e) {
                if (e instanceof ServiceRequestException){
                    if (exchangeService != null) {
                        exchangeService.close();
                    }
                    String er = e.getLocalizedMessage();
                    if (!TextUtils.isEmpty(er) && er.contains("401")){
                        handleAuthFail();
                    }
                    CrashReport.postCatchedException(new IllegalArgumentException("deleteServerMessages fail " + er + Log.getStackTraceString(e)));
                }
                e.printStackTrace();
            }

        }

        /**
         * Despite its name, this moves the items to Deleted Items.
         */
        private void markMessageAsJunk(String[] uids){
            // Returns early without a service. The first failing uid ends the loop, and its error
            // is only printed.
            ExchangeService exchangeService = null;
            try {
                exchangeService = authenticate();
                if (exchangeService == null) {
                    return;
                }
                for (String uid : uids) {
                    ItemId itemId = new ItemId(uid);
                    exchangeService.deleteItem(itemId, DeleteMode.MoveToDeletedItems, SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void delete(boolean recurse)
                throws
                MessagingException {
            throw new Error("ExchangeEws.delete() not implemeneted");
        }

        /**
         * An empty array does nothing. Outside the trash folder the messages are moved to the
         * named trash folder, looked up through getFolder. Inside the trash, or with no trash
         * name, they are hard-deleted through the DELETED flag. Deleting from the inbox with trash
         * "Trash" moves them; deleting inside "Trash" removes them for good.
         */
        @Override
        public void delete(Message[] messages, String trashFolderName)
                throws
                MessagingException {
            if (messages.length == 0) {
                return;
            }
            if (trashFolderName != null && !getName().equalsIgnoreCase(trashFolderName)) {
                ExchangeEwsFolder trashFolder =
                        (ExchangeEwsFolder) getStore().getFolder(trashFolderName);
                moveMessages(messages, trashFolder);
            } else {
                setFlags(messages, new Flag[] {
                        Flag.DELETED
                }, true);
            }
        }

        /**
         * Reports success without contacting the server, so folder creation never fails here.
         */
        @Override
        public boolean create(Folder.FolderType type) throws
                MessagingException {
            return true;
        }

        @Override
        public boolean exists()
                throws
                MessagingException {
            // Every folder name is treated as existing without checking the server.
            return true;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getUidFromMessageId(Message message) throws
                MessagingException {
            Log.e("k9",
                    "Unimplemented method getUidFromMessageId in WebDavStore.WebDavFolder could lead to duplicate messages " +
                            " being uploaded to the Sent folder");
            return null;
        }

        /**
         * Fills each message from the item cached by the last getMessageCount. A uid missing from
         * the cache is skipped without a finished callback. A message of another type raises a
         * MessagingException that the catch below only logs, and the loop goes on.
         */
        @Override
        public void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener) throws
                MessagingException {
            if (messages == null || messages.length == 0) {
                return;
            }
            Logger.store("TAG", "start fetch message ======" + messages.length);
            int count = messages.length;
            for (int i = 0; i < messages.length; i++) {
                try {
                    if (messages[i] instanceof ExchangeEwsMessage){
                        ExchangeEwsMessage oeMessage = (ExchangeEwsMessage)messages[i];
                        String uid = oeMessage.getUid();
                        if (listener != null) {
                            listener.messageStarted(uid, i, count);
                        }
                        EmailMessage emailMessage = mItemMap.get(uid);
                        if (emailMessage != null) {
                            Logger.store("k9", "fetch ews message " + uid + " time = " + System.currentTimeMillis());
                            // SEEN goes through setEwsFlag instead of setFlag, because the setFlag
                            // override would pass SEEN to the folder's setFlags and mark the item
                            // read on the server.
                            oeMessage.setEwsFlag(Flag.SEEN, emailMessage.getIsRead());
                            Logger.store("k9", "is read = " + emailMessage.getIsRead());
                            // This setFlag call also runs the folder's setFlags, but DRAFT has no
                            // server effect there, so only the local flag changes.
                            oeMessage.setFlag(Flag.DRAFT, emailMessage.getIsDraft());
                            oeMessage.setSize(emailMessage.getSize());
                            // The uid is written back from the server item. After this it is
                            // exactly the key that fetchPart and markServerMessagesRead bind with.
                            oeMessage.setUid(emailMessage.getId().getUniqueId());
                            oeMessage.setSentDate(emailMessage.getDateTimeSent());
                            if (emailMessage.getFrom() != null) {
                                oeMessage.setFrom(
                                        new Address(emailMessage.getFrom().getAddress(), emailMessage.getFrom().getName()));
                            }
                            EmailAddressCollection tos = emailMessage.getToRecipients();
                            // The arrays are sized from each collection's count and filled in
                            // iteration order, one Address per server address without the display
                            // name.
                            Address[] toAddresses = new Address[tos.getCount()];
                            int toAddressCount = 0;
                            Iterator<EmailAddress> tosAddress = tos.iterator();
                            while (tosAddress.hasNext()) {
                                EmailAddress emailAddress = tosAddress.next();
                                toAddresses[toAddressCount] = new Address(emailAddress.getAddress());
                                toAddressCount ++;
                            }
                            oeMessage.setRecipients(Message.RecipientType.TO, toAddresses);

                            EmailAddressCollection ccs = emailMessage.getCcRecipients();
                            if (ccs != null) {
                                Address[] ccAddresses = new Address[ccs.getCount()];
                                int ccAddressCount = 0;
                                Iterator<EmailAddress> ccsAddress = ccs.getItems().iterator();
                                while (ccsAddress.hasNext()) {
                                    EmailAddress emailAddress = ccsAddress.next();
                                    ccAddresses[ccAddressCount] = new Address(emailAddress.getAddress());
                                    ccAddressCount ++;
                                }
                                oeMessage.setRecipients(Message.RecipientType.CC, ccAddresses);
                            }

                            EmailAddressCollection bccs = emailMessage.getBccRecipients();
                            if (bccs != null) {
                                Address[] bccAddresses = new Address[bccs.getCount()];
                                int bccAddressCount = 0;
                                Iterator<EmailAddress> bccsAddress = bccs.iterator();
                                while (bccsAddress.hasNext()) {
                                    EmailAddress emailAddress = bccsAddress.next();
                                    bccAddresses[bccAddressCount] = new Address(emailAddress.getAddress());
                                    bccAddressCount ++;
                                }
                                oeMessage.setRecipients(Message.RecipientType.BCC, bccAddresses);
                            }
                            String references = emailMessage.getReferences();
                            if (!TextUtils.isEmpty(references)) {
                                oeMessage.setReferences(references);
                            }

                            //复制邮件头
                            InternetMessageHeaderCollection collection = emailMessage.getInternetMessageHeaders();
                            if (collection != null) {
                                for (InternetMessageHeader header : collection) {
                                    oeMessage.setHeader(header.getName(), header.getValue());
                                }
                            }

                            // A null server subject is replaced by a fixed no-subject placeholder.
                            // The subject is then stored in encoded-word form so it is valid as a
                            // MIME header.
                            String subject = emailMessage.getSubject() == null ? "无主题" : emailMessage.getSubject();
                            oeMessage.setSubject(EncoderUtil.encodeEncodedWord(
                                    subject, null));
                            if (listener != null) {
                                listener.messageFinished(oeMessage, i, count);
                            }
                        }
                    } else {
                        throw new MessagingException("ExchangeEwsStore fetch called with non-ExchangeEwsMessage");
                    }
                } catch (ServiceLocalException e) {
                    e.printStackTrace();
                    Logger.store("k9", Log.getStackTraceString(e));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.store("k9", Log.getStackTraceString(e1));
                }
            }
        }

        @Override
        public Map<String, String> appendMessages(Message[] messages)
                throws
                MessagingException {
            return null;
        }

        /**
         * Moves or copies each message by uid into the named folder. The target is found through
         * getFolder, which may search the server when the name is not cached. The first failing
         * item stops the rest, and errors are only printed. Without a service nothing happens.
         */
        private void moveOrCopyMessages(Message[] srcMessages, String destFolder, boolean isMove)
                throws
                MessagingException {
            String[] uids = new String[srcMessages.length];
            for (int i = 0, count = srcMessages.length; i < count; i++) {
                uids[i] = srcMessages[i].getUid();
            }

            // A move or copy puts the items into the destination folder, resolved by well-known
            // name first and then by folder id.
            ExchangeService exchangeService = null;
            try {
                exchangeService = authenticate();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (exchangeService == null) {
                return;
            }
            ExchangeEwsFolder target = (ExchangeEwsFolder) getStore().getFolder(destFolder);
            FolderId targetId = target.getWellKnownFolderName() != null
                    ? new FolderId(target.getWellKnownFolderName()) : target.mFolderId;
            try {
                for (String uid : uids) {
                    if (isMove) {
                        exchangeService.moveItem(new ItemId(uid), targetId);
                    } else {
                        exchangeService.copyItem(new ItemId(uid), targetId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Map<String, String> moveMessages(Message[] msgs, Folder folder)
                throws
                MessagingException {
            // Always moves rather than copies, and returns null, so callers get no map from old to
            // new uids.
            moveOrCopyMessages(msgs, folder.getName(), true);
            return null;
        }

        @Override
        public int getDraftCount(String creatorEmail)
                throws
                MessagingException {
            return 0;
        }

        @Override
        public int getMessageCountByFolder(String folderName) throws MessagingException {
            return 0;
        }
    }

    /**
     * A MIME message whose uid is the EWS unique item id and whose folder receives its flag and
     * delete requests. mBodyHtmlContent holds the server body text after fetchPart.
     */
    public static class ExchangeEwsMessage extends MimeMessage {
        public String mBodyHtmlContent = "";
        ExchangeEwsMessage(String msgUrl, Folder folder){
            this.mUid = msgUrl;
            this.mFolder = folder;
        }

        /**
         * Lets fetch store the size reported by the server, since the parent class offers no
         * public setter.
         */
        public void setSize(int size) {
            mSize = size;
        }

        @Override
        public void parse(InputStream in) throws IOException, MessagingException {
            super.parse(in);
        }

        /**
         * Changes only the local flag, with no server request, unlike the setFlag override below.
         */
        public void setFlagInternal(Flag flag, boolean set) throws MessagingException {
            super.setFlag(flag, set);
        }

        /**
         * Sends this single message through the folder's delete, which either moves it to the
         * trash or hard-deletes it.
         */
        @Override
        public void delete(String trashFolderName) throws MessagingException {
            mFolder.delete(
                    new Message[] {
                            this
                    }, trashFolderName);
        }

        /**
         * Changes the local flag and then passes it to the folder's setFlags. Setting SEEN marks
         * the item read on the server, and DELETED hard-deletes it at once; other flags only
         * change locally.
         */
        @Override
        public void setFlag(Flag flag, boolean set)
                throws MessagingException {
            super.setFlag(flag, set);
            mFolder.setFlags(
                    new Message[] {
                            this
                    }, new Flag[] {
                            flag
                    }, set);
        }
    }
}
