/*
 * Declares Retrofit endpoints for a teacher's assignment work: listing assignments, opening an
 * assignment's sub-assignments, one sub-assignment's detail and conversation list, unread student
 * replies, grading, and clearing unread marks. Retrofit builds an HTTP request from each annotated
 * method against the adapter's base URL and parses the JSON response into the Callback's type
 * argument.
 */
package com.brisaria.base.service;

import com.brisaria.base.model.AssignStudentReply;
import com.brisaria.base.model.CorrectAssignModel;
import com.brisaria.base.model.IsSuccessMessage;
import com.brisaria.base.model.ReadConversationRequestBody;
import com.brisaria.base.model.ReadMessageResponse;
import com.brisaria.base.model.StudentAssignInfo;
import com.brisaria.base.model.SubAssignDetail;
import com.brisaria.base.model.SubassignInfo;
import com.brisaria.base.model.TeacherDisConversation;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every method returns void and runs asynchronously, so the result is only available inside the
 * Callback's success or failure. In loadUnassignedAssigns, teacherId and lastId are boxed Longs,
 * so null is accepted and leaves that query parameter out, while limit is a primitive int and is
 * always sent.
 */
public interface AssignService {
    // 获取课程布置作业
    @GET("/app/assignments.json")
    public void loadUnassignedAssigns(@Query("teacherId") Long teacherId,
                                      @Query("filterTp") String filterTp,
                                      @Query("action") String action,
                                      @Query("lastId") Long lastId,
                                      @Query("limit") int limit,
                                      Callback<List<StudentAssignInfo>> callback);

    /**
     * Sends assignmentId as a query parameter and expects a JSON array of sub-assignment entries.
     */
    @GET("/app/assignment/detail.json")
    public void loadSubsByAssignId(@Query("assignmentId") long assignmentId, Callback<List<SubassignInfo>> cb);

    @GET("/app/subassignment/detail.json")
    public void loadSubAssignInfo(@Query("subAssignmentId") long subAssignmentId, Callback<SubAssignDetail> cb);

    @GET("/app/subassignment/conversations.json")
    public void loadSubAssignConversations(@Query("subAssignmentId") long subAssignmentId, Callback<List<TeacherDisConversation>> cb);

    /**
     * Sends only teacherId; unlike the assignment list there are no lastId or limit paging
     * parameters.
     */
    @GET("/app/conversation/teacher_unread.json")
    public void loadTeacherReplies(@Query("teacherId") long teacherId, Callback<List<AssignStudentReply>> cb);

    /**
     * POSTs the model as the JSON request body through the adapter's converter; IsSuccessMessage
     * carries the outcome.
     */
    @POST("/app/subAssignment/correct.json")
    public void correctAssign(@Body CorrectAssignModel correctAssignModel, Callback<IsSuccessMessage> cb);

    /**
     * The request body is serialized the same way as for correctAssign.
     */
    @POST("/app/conversation/deleteNeedRead.json")
    public void delUnread(@Body ReadConversationRequestBody body, Callback<ReadMessageResponse> callback);
}
