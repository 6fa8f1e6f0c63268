/*
 * Holds one question with its answers and their replies as plain mutable fields. The outer object
 * keeps a status code, one QaInfoEntity for the question and a list of AnswerInfosEntity, and each
 * answer keeps its own list of ReplyBeanEntity. Nothing validates or links the parts. Every
 * accessor stores or returns the field exactly as given, so an unset object reports null for its
 * strings and lists and 0 for its numbers.
 */
package com.landevel.zhixin.entity;

import java.util.List;

public class WeiboDetail {
	private String code;
	private QaInfoEntity qaInfo;
	/**
	 * getAnswerInfos returns this same list reference, so adding or removing answers through it
	 * changes this object. The field stays null until setAnswerInfos is called.
	 */
	private List<AnswerInfosEntity> answerInfos;

	public void setCode(String code) {
		this.code = code;
	}

	public void setQaInfo(QaInfoEntity qaInfo) {
		this.qaInfo = qaInfo;
	}

	public void setAnswerInfos(List<AnswerInfosEntity> answerInfos) {
		this.answerInfos = answerInfos;
	}

	public String getCode() {
		return code;
	}

	public QaInfoEntity getQaInfo() {
		return qaInfo;
	}

	public List<AnswerInfosEntity> getAnswerInfos() {
		return answerInfos;
	}

	/**
	 * QaInfoEntity is the question itself. Its qaId and the qaId in each answer are separate
	 * fields, and nothing keeps them equal.
	 */
	public static class QaInfoEntity {
		private int count;
		private String headImg;
		/**
		 * imgs is a single String, not a list. Any splitting into several images is left to
		 * whoever reads it.
		 */
		private String imgs;
		private String issueTime;
		private String qaContent;
		private int qaId;
		private String qaTitle;
		private int readCounts;
		private String userName;
		private String isCollection;

		public void setCount(int count) {
			this.count = count;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public void setImgs(String imgs) {
			this.imgs = imgs;
		}

		public void setIssueTime(String issueTime) {
			this.issueTime = issueTime;
		}

		public void setQaContent(String qaContent) {
			this.qaContent = qaContent;
		}

		public void setQaId(int qaId) {
			this.qaId = qaId;
		}

		public void setQaTitle(String qaTitle) {
			this.qaTitle = qaTitle;
		}

		public void setReadCounts(int readCounts) {
			this.readCounts = readCounts;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setIsCollection(String isCollection) {
			this.isCollection = isCollection;
		}

		public int getCount() {
			return count;
		}

		public String getHeadImg() {
			return headImg;
		}

		public String getImgs() {
			return imgs;
		}

		public String getIssueTime() {
			return issueTime;
		}

		public String getQaContent() {
			return qaContent;
		}

		public int getQaId() {
			return qaId;
		}

		public String getQaTitle() {
			return qaTitle;
		}

		public int getReadCounts() {
			return readCounts;
		}

		public String getUserName() {
			return userName;
		}

		public String getIsCollection() {
			return isCollection;
		}

	}

	public static class AnswerInfosEntity {
		private String answerContent;
		/**
		 * answerTime (long) and answerDate (String) are independent fields, and setting one never
		 * updates the other.
		 */
		private long answerTime;
		private String answerDate;
		private int answerType;
		private int commentCounts;
		private String headImg;
		private int id;
		private int isAudit;
		private int pralseCounts;
		private int qaId;
		private int reUserId;
		private String userName;
		private String speInfoId;
		/**
		 * isPraise is reached through two accessor pairs, setHasZan/getHasZan and
		 * setIsPraise/getIsPraise. A value written through either pair is read back by both.
		 */
		private String isPraise;
		private String isSelft;
		/**
		 * getReplyBean hands back the stored list itself, not a copy, and it is null until
		 * setReplyBean runs.
		 */
		private List<ReplyBeanEntity> replyBean;

		public void setHasZan(String isPraise) {
			this.isPraise = isPraise;
		}

		public String getHasZan() {
			return isPraise;
		}

		public void setAnswerContent(String answerContent) {
			this.answerContent = answerContent;
		}

		public void setAnswerTime(long answerTime) {
			this.answerTime = answerTime;
		}

		public void setAnswerDate(String answerDate) {
			this.answerDate = answerDate;
		}

		public void setAnswerType(int answerType) {
			this.answerType = answerType;
		}

		public void setCommentCounts(int commentCounts) {
			this.commentCounts = commentCounts;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIsAudit(int isAudit) {
			this.isAudit = isAudit;
		}

		public void setPralseCounts(int pralseCounts) {
			this.pralseCounts = pralseCounts;
		}

		public void setQaId(int qaId) {
			this.qaId = qaId;
		}

		public void setReUserId(int reUserId) {
			this.reUserId = reUserId;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setSpeInfoId(String speInfoId) {
			this.speInfoId = speInfoId;
		}

		public void setReplyBean(List<ReplyBeanEntity> replyBean) {
			this.replyBean = replyBean;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public long getAnswerTime() {
			return answerTime;
		}

		public String getAnswerDate() {
			return answerDate;
		}

		public int getAnswerType() {
			return answerType;
		}

		public int getCommentCounts() {
			return commentCounts;
		}

		public String getHeadImg() {
			return headImg;
		}

		public int getId() {
			return id;
		}

		public int getIsAudit() {
			return isAudit;
		}

		public int getPralseCounts() {
			return pralseCounts;
		}

		public int getQaId() {
			return qaId;
		}

		public int getReUserId() {
			return reUserId;
		}

		public String getUserName() {
			return userName;
		}

		public String getSpeInfoId() {
			return speInfoId;
		}

		public String getIsPraise() {
			return isPraise;
		}

		public void setIsPraise(String isPraise) {
			this.isPraise = isPraise;
		}

		public String getIsSelft() {
			return isSelft;
		}

		public void setIsSelft(String isSelft) {
			this.isSelft = isSelft;
		}

		public List<ReplyBeanEntity> getReplyBean() {
			return replyBean;
		}

		/**
		 * Because it is nested inside AnswerInfosEntity, outside code names this type
		 * WeiboDetail.AnswerInfosEntity.ReplyBeanEntity. Its isSelft field is separate from the
		 * enclosing answer's isSelft.
		 */
		public static class ReplyBeanEntity {
			private String replyContext;
			private String replyUserName;
			private String replyUserType;
			private int id;
			private String isSelft;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setReplyContext(String replyContext) {
				this.replyContext = replyContext;
			}

			public void setReplyUserName(String replyUserName) {
				this.replyUserName = replyUserName;
			}

			public void setReplyUserType(String replyUserType) {
				this.replyUserType = replyUserType;
			}

			public String getReplyContext() {
				return replyContext;
			}

			public String getReplyUserName() {
				return replyUserName;
			}

			public String getReplyUserType() {
				return replyUserType;
			}

			public String getIsSelft() {
				return isSelft;
			}
			
			public void setIsSelft(String isSelft) {
				this.isSelft = isSelft;
			}
		}
	}
}
