package com.jalderia.specsys.serializables;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Immutable spec summary, created only through Builder since the constructor is private and there
 * are no setters.
 */
public class ErfSpecItem implements Serializable
{
	private static final long serialVersionUID = 3067690307183511057L;

	private ErfSpecItem(Builder builder)
	{
		this.specId = builder.specId;
		this.specRevision = builder.specRevision;
		this.erfId = builder.erfId;
		this.name = builder.name;
		this.specRevisionState = builder.specRevisionState;
		this.requestor = builder.requestor;
		// processInstance is a boxed Long and stays null when the builder never set it, unlike
		// erfId which defaults to 0.
		this.processInstance = builder.processInstance;
	}

	/**
	 * @uml.property  name="specId"
	 */
	private String specId;

	/**
	 * @uml.property  name="specRevision"
	 */
	private String specRevision;

	/**
	 * @uml.property  name="erfId"
	 */
	private int erfId;

	/**
	 * @uml.property  name="name"
	 */
	private String name;

	/**
	 * @uml.property  name="specRevisionState"
	 */
	private String specRevisionState;

	/**
	 * @uml.property  name="requestor"
	 */
	private String requestor;

	/**
	 * @uml.property  name="processInstance"
	 */
	private Long processInstance;

	/**
	 * @return  the specId
	 * @uml.property  name="specId"
	 */
	public String getSpecId()
	{
		return this.specId;
	}

	/**
	 * @return  the specRevision
	 * @uml.property  name="specRevision"
	 */
	public String getSpecRevision()
	{
		return this.specRevision;
	}

	/**
	 * @return  the erfId
	 * @uml.property  name="erfId"
	 */
	public int getErfId()
	{
		return this.erfId;
	}

	/**
	 * @return  the name
	 * @uml.property  name="name"
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @return  the specRevisionState
	 * @uml.property  name="specRevisionState"
	 */
	public String getSpecRevisionState()
	{
		return this.specRevisionState;
	}

	/**
	 * @return  the requestor
	 * @uml.property  name="requestor"
	 */
	public String getRequestor()
	{
		return this.requestor;
	}

	/**
	 * @return  the processInstance
	 * @uml.property  name="processInstance"
	 */
	public Long getProcessInstance()
	{
		return this.processInstance;
	}

	@Override
	public String toString()
	{
		// Output has the form ErfSpecItem[specId=...,specRev=...,erfId=...,...]; null fields print
		// as <null>.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
					.append("specId", specId)
					.append("specRev", specRevision)
					.append("erfId", erfId)
					.append("name", name)
					.append("specRevState", specRevisionState)
					.append("requestor", requestor)
					.append("processInstance", processInstance).toString();
	}


	/**
	 * All values are optional. A builder can be reused: build() copies the current values, so
	 * later setter calls do not affect items already built.
	 */
	public static class Builder
	{
		/**
		 * @uml.property  name="specId"
		 */
		private String	specId;

		/**
		 * @uml.property  name="specRevision"
		 */
		private String	specRevision;

		/**
		 * @uml.property  name="erfId"
		 */
		private int		erfId;

		/**
		 * @uml.property  name="name"
		 */
		private String	name;

		/**
		 * @uml.property  name="specRevisionState"
		 */
		private String	specRevisionState;

		/**
		 * @uml.property  name="requestor"
		 */
		private String	requestor;

		/**
		 * @uml.property  name="processInstance"
		 */
		private Long	processInstance;


		public Builder()
		{
		}

		/**
		 * @uml.property  name="specId"
		 */
		public Builder specId(String value)
		{
			this.specId = value;
			return this;
		}

		/**
		 * @uml.property  name="specRevision"
		 */
		public Builder specRevision(String value)
		{
			this.specRevision = value;
			return this;
		}

		/**
		 * @uml.property  name="erfId"
		 */
		public Builder erfId(int value)
		{
			this.erfId = value;
			return this;
		}

		/**
		 * @uml.property  name="name"
		 */
		public Builder name(String value)
		{
			this.name = value;
			return this;
		}

		/**
		 * @uml.property  name="specRevisionState"
		 */
		public Builder specRevisionState(String value)
		{
			this.specRevisionState = value;
			return this;
		}

		/**
		 * @uml.property  name="requestor"
		 */
		public Builder requestor(String value)
		{
			this.requestor = value;
			return this;
		}

		/**
		 * @uml.property  name="processInstance"
		 */
		public Builder processInstance(Long value)
		{
			this.processInstance = value;
			return this;
		}

		public ErfSpecItem build()
		{
			return new ErfSpecItem(this);
		}
	}
}
