/*
 * Holds one read-only history record of a spec: its type, id, revision, revision state, approval
 * state, comment, history index and timestamp. Instances can only come from the nested Builder,
 * whose chained setters gather the values and whose build() copies them into a new record. The
 * record has getters but no setters. Any value the builder was never given stays null, or 0 for
 * the history index. The timestamp is stored as the same Date reference the builder held, without
 * copying it.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ErfSpecHistoryItem implements Serializable
{
	private static final long serialVersionUID = 3067690307183511057L;

	/**
	 * Private, so Builder.build() is the only way to create a record, and it copies all eight
	 * builder fields in one step.
	 */
	private ErfSpecHistoryItem(Builder builder)
	{
		timestamp = builder.timestamp;
		specType = builder.specType;
		specId = builder.specId;
		specRevision = builder.specRevision;
		specRevisionState = builder.specRevisionState;
		specApprovalState = builder.specApprovalState;
		comment = builder.comment;
		historyIndex = builder.historyIndex;
	}

	/**
	 * @uml.property  name="timestamp"
	 */
	private Date				timestamp;
	private String				specType;
	private String				specId;
	private String				specRevision;
	private String				specRevisionState;
	private String				specApprovalState;
	private String				comment;
	/**
	 * Defaults to 0 when the builder's historyIndex(int) is never called.
	 */
	private int					historyIndex;

	/**
	 * @return  the timestamp
	 * @uml.property  name="timestamp"
	 */
	public Date getTimestamp()
	{
		return this.timestamp;
	}

	public String getSpecType()
	{
		return this.specType;
	}

	public String getSpecId()
	{
		return this.specId;
	}

	public String getSpecRevision()
	{
		return this.specRevision;
	}

	public String getSpecRevisionState()
	{
		return this.specRevisionState;
	}

	public String getSpecApprovalState()
	{
		return this.specApprovalState;
	}

	public String getComment()
	{
		return this.comment;
	}

	public int getHistoryIndex()
	{
		return this.historyIndex;
	}

	@Override
	public String toString()
	{
		// Prints every field under short labels after a short class-name prefix, and a null field
		// shows as the style's null text rather than failing.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
					.append("timestamp", timestamp)
					.append("specType", specType)
					.append("specId", specId)
					.append("specRev", specRevision)
					.append("specRevState", specRevisionState)
					.append("specApprovalState", specApprovalState)
					.append("comment", comment)
					.append("historyIndex", historyIndex).toString();
	}


	/**
	 * Each setter stores its value and returns the same builder, so calls can be chained in any
	 * order, and a later call to the same setter overwrites the earlier value.
	 */
	public static class Builder
	{
		/**
		 * @uml.property  name="timestamp"
		 */
		private Date		timestamp;
		private String		specType;
		private String		specId;
		private String		specRevision;
		private String		specRevisionState;
		private String		specApprovalState;
		private String		comment;
		private int			historyIndex;

		public Builder()
		{

		}

		/**
		 * @uml.property  name="timestamp"
		 */
		public Builder timestamp(Date value)
		{
			this.timestamp = value;
			return this;
		}

		public Builder specType(String value)
		{
			this.specType = value;
			return this;
		}

		public Builder specId(String value)
		{
			this.specId = value;
			return this;
		}

		public Builder specRevision(String value)
		{
			this.specRevision = value;
			return this;
		}

		public Builder specRevisionState(String value)
		{
			this.specRevisionState = value;
			return this;
		}

		public Builder specApprovalState(String value)
		{
			this.specApprovalState = value;
			return this;
		}

		public Builder comment(String value)
		{
			this.comment = value;
			return this;
		}

		public Builder historyIndex(int value)
		{
			this.historyIndex = value;
			return this;
		}

		/**
		 * Each call makes a new record from the builder's current values, so one builder can
		 * produce several records, and changes made to it later do not affect records already
		 * built.
		 */
		public ErfSpecHistoryItem build()
		{
			return new ErfSpecHistoryItem(this);
		}
	}
}
