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
    public static void applyToOrganization(Context aContext, OrganizationDetailModel aItem,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).applyToOrganization(aItem,aResponseCallback);
    }
    /**
     * aAccount is forwarded after the member model.
     */
    public static void assignOrganizationManager(Context aContext, OrganizationMemberModel arg1,String aAccount,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).assignOrganizationManager(arg1,aAccount,aResponseCallback);
    }
    /**
     * Here the context comes after the strings, unlike most methods in this class.
     */
    public static void backToVisitorOrganization(String arg1, String arg2, String aAccount, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).backToVisitorOrganization(arg1,arg2,aAccount,aResponseCallback);
    }
    public static void authenticateOrganization(Context aContext, OrganizationDetailModel arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).authenticateOrganization(arg2,aResponseCallback);
    }
    public static void createOrganization(Context aContext, OrganizationDetailModel arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).createOrganization(arg2,aResponseCallback);
    }
    /**
     * deleteOrganizationMessage and markOrganizationMessageRead take the same two strings but reach
     * different calls.
     */
    public static void deleteOrganizationMessage(String arg1,String arg2,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).deleteOrganizationMessage(arg1,arg2,aResponseCallback);
    }
    public static void deletePersonMessage(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).deletePersonMessage(arg1,aResponseCallback);
    }

    public static void getApplyInfo(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getApplyInfo(aResponseCallback);
    }
    public static void getEvaluationAbilityLine(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getEvaluationAbilityLine(arg1,aResponseCallback);
    }
    public static void fetchInviteInfo(String arg1,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).fetchInviteInfo(arg1,aResponseCallback);
    }
    /**
     * The caller's list object is forwarded as is.
     */
    public static void getOrganizationImageInfo(LinkedList<String> arg1,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationImageInfo(arg1,aResponseCallback);
    }

    public static void getOrganizationInfo(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationInfo(arg1,aResponseCallback);
    }
    public static void getOrganizationList(String arg1,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationList(arg1,aResponseCallback);
    }
    public static void getOrganizationMember(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationMember(aResponseCallback);
    }
    public static void getOrganizationMessage(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationMessage(aResponseCallback);
    }
    public static void getPersonMessage(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getPersonMessage(aResponseCallback);
    }

    /**
     * The six- and nine-string variants reach two inviteUser overloads, chosen by argument count.
     * All slots share one type, so a swapped string compiles unnoticed; the order must match the
     * target.
     */
    public static void inviteUser(Context aContext,String arg1,String arg2,String arg3,String arg4,String arg5,String arg6, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).inviteUser(arg1,arg2,arg3,arg4,arg5, arg6,aResponseCallback);
    }
    public static void isNeedAssignOrganizationManager(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).isNeedAssignOrganizationManager(aResponseCallback);
    }

    public static void inviteUser(Context aContext,String arg1,String arg2,String arg3,String arg4,String arg5,String arg6,String arg7,String arg8,String arg9, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).inviteUser(arg1,arg2,arg3,arg4,arg5,arg6,arg7,arg8,arg9,aResponseCallback);
    }
    public static void revokeApplication(Context aContext, OrganizationDetailModel arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).postApplyRevoke(arg1,aResponseCallback);
    }
    public static void updatePushMessagesRead(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updatePushMessagesRead(aResponseCallback);
    }

    public static void removeMemberToVisitor(Context aContext, OrganizationMemberModel arg1, OrganizationDetailModel arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).removeMemberToVisitor(arg1,arg2,aResponseCallback);
    }

    /**
     * The three strings follow the message model and share one type, so their order is not checked
     * by the compiler.
     */
    public static void replyApply(Context aContext, OrganizationMessageModel arg1,String arg2,String arg3,String arg4, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).replyApply(arg1,arg2,arg3,arg4,aResponseCallback);
    }

    public static void replyOrganizationInvite(Context aContext, OrganizationDetailModel arg1,int arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).replyOrganizationInvite(arg1,arg2,aResponseCallback);
    }

    public static void markOrganizationMessageRead(String arg1,String arg2,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updateOrganizationMessageToReaded(arg1,arg2,aResponseCallback);
    }

    public static void markPersonMessageRead(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updatePersonMessageToReaded(arg1,aResponseCallback);

    }


}
