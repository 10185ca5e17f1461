/*
 * Static wrappers for organization, invitation and message requests. Each method gets the
 * ApiClient instance for the given Context and forwards its arguments and ResponseCallback to one
 * ApiClient method, without checks or state of its own. Results arrive only through the callback.
 * Several wrappers have different names from their targets, such as revokeApplication to
 * postApplyRevoke and the two mark…Read methods to update…ToReaded. Context comes first in most
 * methods, but after the data arguments in backToVisitorOrganization, deleteOrganizationMessage,
 * fetchInviteInfo, getOrganizationImageInfo, getOrganizationList and markOrganizationMessageRead.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;

import java.util.LinkedList;

public class OrganizationApiRequests {
    public static void applyToOrganization(Context aContext, OrganizationDetailModel organization,ResponseCallback aResponseCallback){
        // The organization model is passed whole; choosing which of its fields are sent is left to
        // ApiClient.
        ApiClient.getInstance(aContext).applyToOrganization(organization,aResponseCallback);
    }
    /**
     * orgTopName is forwarded after the member model.
     */
    public static void assignOrganizationManager(Context aContext, OrganizationMemberModel arg1,String orgTopName,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).assignOrganizationManager(arg1,orgTopName,aResponseCallback);
    }
    public static void backToVisitorOrganization(String managerName, String orgTopName, String managerUuid, Context aContext, ResponseCallback aResponseCallback){
        // managerName, orgTopName and managerUuid are all Strings forwarded in this order. Mixing
        // them up at a call site compiles without error.
        ApiClient.getInstance(aContext).backToVisitorOrganization(managerName,orgTopName,managerUuid,aResponseCallback);
    }
    public static void authenticateOrganization(Context aContext, OrganizationDetailModel organization, ResponseCallback aResponseCallback){
        // authenticateOrganization and createOrganization both take the whole detail model and
        // differ only in the target call.
        ApiClient.getInstance(aContext).authenticateOrganization(organization,aResponseCallback);
    }
    public static void createOrganization(Context aContext, OrganizationDetailModel organization, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).createOrganization(organization,aResponseCallback);
    }
    /**
     * deleteOrganizationMessage and markOrganizationMessageRead take the same two strings but reach
     * different calls.
     */
    public static void deleteOrganizationMessage(String logUuid,String logType,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).deleteOrganizationMessage(logUuid,logType,aResponseCallback);
    }
    public static void deletePersonMessage(Context aContext,String logUuid,ResponseCallback aResponseCallback){
        // Context comes first here, unlike deleteOrganizationMessage above. Only the person
        // message log uuid is sent.
        ApiClient.getInstance(aContext).deletePersonMessage(logUuid,aResponseCallback);
    }

    public static void getApplyInfo(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getApplyInfo(aResponseCallback);
    }
    public static void getEvaluationAbilityLine(Context aContext,String employeeId,ResponseCallback aResponseCallback){
        // The employee id is the only request argument.
        ApiClient.getInstance(aContext).getEvaluationAbilityLine(employeeId,aResponseCallback);
    }
    public static void fetchInviteInfo(String type,Context aContext,ResponseCallback aResponseCallback){
        // The type String is forwarded unchanged as the sole request argument.
        ApiClient.getInstance(aContext).fetchInviteInfo(type,aResponseCallback);
    }
    public static void getOrganizationImageInfo(LinkedList<String> organizationUuids,Context aContext,ResponseCallback aResponseCallback){
        // The list itself is handed to getOrganizationImageInfo.
        ApiClient.getInstance(aContext).getOrganizationImageInfo(organizationUuids,aResponseCallback);
    }

    public static void getOrganizationInfo(Context aContext,String organizationUuid,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationInfo(organizationUuid,aResponseCallback);
    }
    public static void getOrganizationList(String organizationName,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getOrganizationList(organizationName,aResponseCallback);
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

    public static void inviteUser(Context aContext,String arg1,String arg2,String arg3,String arg4,String arg5,String arg6, ResponseCallback aResponseCallback){
        // arg1 to arg6 go to the six-String ApiClient.inviteUser in the same order. Their meaning
        // is defined only there.
        ApiClient.getInstance(aContext).inviteUser(arg1,arg2,arg3,arg4,arg5, arg6,aResponseCallback);
    }
    public static void isNeedAssignOrganizationManager(Context aContext,ResponseCallback aResponseCallback){
        // No arguments besides the callback; the answer arrives through aResponseCallback.
        ApiClient.getInstance(aContext).isNeedAssignOrganizationManager(aResponseCallback);
    }

    public static void inviteUser(Context aContext,String arg1,String arg2,String arg3,String arg4,String arg5,String arg6,String inviteUserPhone,String inviteRole,String orgTopName, ResponseCallback aResponseCallback){
        // This overload adds inviteUserPhone, inviteRole and orgTopName after the same six
        // strings. Java selects the overload by the count of String arguments, six or nine.
        ApiClient.getInstance(aContext).inviteUser(arg1,arg2,arg3,arg4,arg5,arg6,inviteUserPhone,inviteRole,orgTopName,aResponseCallback);
    }
    public static void revokeApplication(Context aContext, OrganizationDetailModel organization,ResponseCallback aResponseCallback){
        // The target is ApiClient.postApplyRevoke, with the organization model passed whole.
        ApiClient.getInstance(aContext).postApplyRevoke(organization,aResponseCallback);
    }
    public static void updatePushMessagesRead(Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updatePushMessagesRead(aResponseCallback);
    }

    public static void removeMemberToVisitor(Context aContext, OrganizationMemberModel member, OrganizationDetailModel organization, ResponseCallback aResponseCallback){
        // The member comes before the organization in both signatures.
        ApiClient.getInstance(aContext).removeMemberToVisitor(member,organization,aResponseCallback);
    }

    public static void replyApply(Context aContext, OrganizationMessageModel arg1,String orgName,String refusal,String applyStatus, ResponseCallback aResponseCallback){
        // orgName, refusal and applyStatus are Strings forwarded after the message model in this
        // order.
        ApiClient.getInstance(aContext).replyApply(arg1,orgName,refusal,applyStatus,aResponseCallback);
    }

    public static void replyOrganizationInvite(Context aContext, OrganizationDetailModel organization,int reply, ResponseCallback aResponseCallback){
        // reply is an int passed unchanged; nothing here limits its range.
        ApiClient.getInstance(aContext).replyOrganizationInvite(organization,reply,aResponseCallback);
    }

    public static void markOrganizationMessageRead(String logUuid,String logType,Context aContext,ResponseCallback aResponseCallback){
        // The target is updateOrganizationMessageToReaded, which takes the same two strings as
        // deleteOrganizationMessage.
        ApiClient.getInstance(aContext).updateOrganizationMessageToReaded(logUuid,logType,aResponseCallback);
    }

    public static void markPersonMessageRead(Context aContext,String personMessageLogUuid,ResponseCallback aResponseCallback){
        // The target is updatePersonMessageToReaded, which takes only the person message log uuid.
        ApiClient.getInstance(aContext).updatePersonMessageToReaded(personMessageLogUuid,aResponseCallback);

    }


}
