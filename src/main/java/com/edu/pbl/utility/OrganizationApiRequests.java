package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;

import java.util.LinkedList;

/**
 * Same pattern as ApiRequests: each method forwards to ApiClient.getInstance(aContext) and reports
 * only through aResponseCallback. Nothing is checked here, so null or empty strings and models are
 * passed on unchanged.
 */
public class OrganizationApiRequests {
    public static void sendItemRequest(Context aContext, OrganizationDetailModel aItem,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).applyToOrganization(aItem,aResponseCallback);
    }
    /**
     * aAccount is forwarded after the member model.
     */
    public static void sendMemberRequest(Context aContext, OrganizationMemberModel arg1,String aAccount,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).assignOrganizationManager(arg1,aAccount,aResponseCallback);
    }
    /**
     * Here the context comes after the strings, unlike most methods in this class.
     */
    public static void sendThreeStringOrgRequest(String arg1, String arg2, String aAccount, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).backToVisitorOrganization(arg1,arg2,aAccount,aResponseCallback);
    }
    public static void sendItemDeleteRequest(Context aContext, OrganizationDetailModel arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).authenticateOrganization(arg2,aResponseCallback);
    }
    public static void sendItemUpdateRequest(Context aContext, OrganizationDetailModel arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).createOrganization(arg2,aResponseCallback);
    }
    /**
     * sendStringPairOrgRequest and sendStringPairOrgRequestT take the same two strings but reach
     * different calls.
     */
    public static void sendStringPairOrgRequest(String arg1,String arg2,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).deleteOrganizationMessage(arg1,arg2,aResponseCallback);
    }
    public static void sendNameOrgRequest(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).deletePersonMessage(arg1,aResponseCallback);
    }

    public static void sendOrgRequest(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getApplyInfo(aResponseCallback);
    }
    public static void sendOrgStringRequest(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getEvaluationAbilityLine(arg1,aResponseCallback);
    }
    public static void sendOrgNameRequest(String arg1,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).fetchInviteInfo(arg1,aResponseCallback);
    }
    /**
     * The caller's list object is forwarded as is.
     */
    public static void sendStringListRequest(LinkedList<String> arg1,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationImageInfo(arg1,aResponseCallback);
    }

    public static void sendOrgKeyRequest(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationInfo(arg1,aResponseCallback);
    }
    public static void sendOrgKeyRequestB(String arg1,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationList(arg1,aResponseCallback);
    }
    /**
     * sendOrgEmptyRequestC, D, E, O and Q take only a context and a callback. The suffix letter
     * alone selects the call.
     */
    public static void sendOrgEmptyRequestC(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationMember(aResponseCallback);
    }
    public static void sendOrgEmptyRequestD(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationMessage(aResponseCallback);
    }
    public static void sendOrgEmptyRequestE(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getPersonMessage(aResponseCallback);
    }

    /**
     * The six- and nine-string variants reach two inviteUser overloads, chosen by argument count.
     * All slots share one type, so a swapped string compiles unnoticed; the order must match the
     * target.
     */
    public static void sendSixStringOrgRequest(Context aContext,String arg1,String arg2,String arg3,String arg4,String arg5,String arg6, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).inviteUser(arg1,arg2,arg3,arg4,arg5, arg6,aResponseCallback);
    }
    public static void sendOrgEmptyRequestO(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).isNeedAssignOrganizationManager(aResponseCallback);
    }

    public static void sendNineStringOrgRequest(Context aContext,String arg1,String arg2,String arg3,String arg4,String arg5,String arg6,String arg7,String arg8,String arg9, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).inviteUser(arg1,arg2,arg3,arg4,arg5,arg6,arg7,arg8,arg9,aResponseCallback);
    }
    public static void sendItemP1Request(Context aContext, OrganizationDetailModel arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).postApplyRevoke(arg1,aResponseCallback);
    }
    public static void sendOrgEmptyRequestQ(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updatePushMessagesRead(aResponseCallback);
    }

    public static void sendMemberItemRequest(Context aContext, OrganizationMemberModel arg1, OrganizationDetailModel arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).removeMemberToVisitor(arg1,arg2,aResponseCallback);
    }

    /**
     * The three strings follow the message model and share one type, so their order is not checked
     * by the compiler.
     */
    public static void sendMessageRequest(Context aContext, OrganizationMessageModel arg1,String arg2,String arg3,String arg4, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).replyApply(arg1,arg2,arg3,arg4,aResponseCallback);
    }

    public static void sendItemIntRequest(Context aContext, OrganizationDetailModel arg1,int arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).replyOrganizationInvite(arg1,arg2,aResponseCallback);
    }

    public static void sendStringPairOrgRequestT(String arg1,String arg2,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updateOrganizationMessageToReaded(arg1,arg2,aResponseCallback);
    }

    public static void sendOrgNameRequestZ(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updatePersonMessageToReaded(arg1,aResponseCallback);

    }


}
