package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class groups the parameters used for any exchange (import, export, dashboardExport, ...).
 */
public class ExchangeParameters implements Serializable
{
    /** Default serial version UID */
    private static final long serialVersionUID = -142104263009616062L;

    /*
     * MEMBERS
     */
    /** The user executing the request. */
    private UserDto user_;
    /** A collecection of any messages. */
    private Collection<ExchangeMessageDto> messages_;
    /** The language used in messages. */
    private String lang_;
    /** Has the user the right to view the lots ? */
    private Boolean hasViewRight_;
    /** The definition of tne exchange request */
    private String description_;

    /*
     * CONSTRUCTORS
     */
    /**
     * Default constructor.
     */
    public ExchangeParameters()
    {
        user_ = null;
        messages_ = null;
        lang_ = null;
        hasViewRight_ = false;
        description_ = null;

        // After this constructor the message list is never null. Other constructors and
        // setMessages may replace it.
        messages_ = new ArrayList<ExchangeMessageDto>();
    }

    /**
     * Full constructor.
     *
     * @param pUser the user
     * @param pMessages the messages
     * @param pLang the language to be used in messages
     * @param pHasViewRight has the user the right to view lot ?
     */
    public ExchangeParameters(final UserDto pUser, final Collection<ExchangeMessageDto> pMessages, final String pLang, final Boolean pHasViewRight)
    {
        this();

        user_ = pUser;
        // The given collection is stored as is, so later additions show up in the caller's
        // collection. A null here makes add and hasExportSucceeded throw.
        messages_ = pMessages;
        lang_ = pLang;
        hasViewRight_ = pHasViewRight;
    }

    /**
     * Copy constructor.
     *
     * @param pParameters the object to copy
     */
    public ExchangeParameters(final ExchangeParameters pParameters)
    {
        this();

        lang_ = pParameters.lang_;
        user_ = pParameters.user_;
        hasViewRight_ = pParameters.hasViewRight_;
        // The message list is copied, so messages added to the copy don't reach the original. The
        // description is not copied, and the user object is shared. A null message list in the
        // source throws NullPointerException.
        messages_ = new ArrayList<ExchangeMessageDto>(pParameters.messages_);
    }

    /**
     * Reinit exchange parameters.
     */
    public void reinit()
    {
        // This replaces the list rather than clearing it, so anyone holding the old collection
        // keeps the old messages.
        messages_ = new ArrayList<ExchangeMessageDto>();
    }

    /**
     * Adds a message.
     * @param pMessage
     */
    public void add(final ExchangeMessageDto pMessage)
    {
        messages_.add(pMessage);
    }

    /**
     * Can the user view the lot.
     *
     * @param pLotStatus the status of the lot
     * @return true if the user can view the lot
     */
    public boolean canViewLot(final SPEALotStatus pLotStatus)
    {
        boolean canViewLot = false;

        // Published lots are always visible
        if (pLotStatus == SPEALotStatus.Published)
        {
            // Published lots are visible even with no user or no view right.
            canViewLot = true;
        }
        // Only users who have the right to view lots can view lots
        else if (user_ != null && hasViewRight_)
        {
            // Non published lots are visible dependending on the current user's rights
            if (pLotStatus == SPEALotStatus.Verified)
            {
                // Verified lots need the Publish or Check right.
                canViewLot = user_.checkRight(Right.Publish) || user_.checkRight(Right.Check);
            }
            else if (pLotStatus != SPEALotStatus.Published)
            {
                // Any other non-published status needs the Edit or Check right.
                canViewLot = user_.checkRight(Right.Edit) || user_.checkRight(Right.Check);
            }
        }

        return canViewLot;
    }

    /**
     * Checks if the export has succeeded. Simply checks that there is not
     * any error in the message's list.
     */
    public boolean hasExportSucceeded()
    {
        boolean success = true;

        // An empty list counts as success. Any single ERROR message makes the result false.
        for (final ExchangeMessageDto message : messages_)
        {
            if (MessageType.ERROR.equals(message.getType()))
            {
                success = false;
            }
        }

        return success;
    }
    /*
     * GETTERS / SETTERS
     */
    /**
     * Gets the user.
     * @return the user
     */
    public UserDto getUser()
    {
        return user_;
    }

    /**
     * Sets the user.
     * @param pUser the user to set
     */
    public void setUser(final UserDto pUser)
    {
        user_ = pUser;
    }

    /**
     * Gets the messages.
     * @return the messages
     */
    public Collection<ExchangeMessageDto> getMessages()
    {
        return messages_;
    }

    /**
     * Sets the messages.
     * @param pMessages the messages to set
     */
    public void setMessages(final Collection<ExchangeMessageDto> pMessages)
    {
        messages_ = pMessages;
    }

    /**
     * Gets the language.
     *
     * @return the language to be used in messages
     */
    public String getLang()
    {
        return lang_;
    }

    /**
     * Sets the language.
     *
     * @param pLang the language to set
     */
    public void setLang(final String pLang)
    {
        lang_ = pLang;
    }

    /**
     * Returns true if the user has at least a right to view the lot
     *
     * @return true if the user has at least a right to view the lot
     */
    public Boolean getHasViewRight()
    {
        return hasViewRight_;
    }

    /**
     * Sets if the user has at least a right to view the lot
     *
     * @param pHasViewRight the flag has view right
     */
    public void setHasViewRight(final Boolean pHasViewRight)
    {
        hasViewRight_ = pHasViewRight;
    }

    /**
     * Gets the description.
     *
     * @return the description of the export.
     */
    public String getDescription()
    {
        return description_;
    }

    /**
     * Sets the description.
     *
     * @param pDescription the description to set
     */
    public void setDescription(final String pDescription)
    {
        description_ = pDescription;
    }

}
