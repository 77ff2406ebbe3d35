package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityMembershipDto;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.EquipmentDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.SPEAMembershipDto;
import fr.ralrario.sispea.service.user.MandateDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class embedding the referential load from a message File.
 */
public class ReferentialDto implements Serializable
{
    private static final long serialVersionUID = 5117913308869647993L;

    protected Collection<SPEADto> speas_ = null;
    protected Collection<CollectivityDto> collectivities_ = null;
    protected Collection<DDTDto> ddts_ = null;
    protected Collection<UserDto> users_ = null;
    protected Collection<MandateDto> mandates_ = null;

    /**
     * Memberships are keyed by the gsp id of their collectivity, one entry per collectivity.
     */
    protected Map<Long, CollectivityMembershipDto> collectivityMemberships_ = null;
    /**
     * Memberships are keyed by the gsp id of their SPEA, one entry per SPEA.
     */
    protected Map<Long, SPEAMembershipDto> speaMemberships_ = null;
    protected Collection<SPEAPertinentPIAssociationDto> speaPiAssociations_ = null;

    //Internal map of SPEA gsp id to the gsp ids of its PIs.
    protected Map<Long, Set<Long>> speaPiMap_ = null;

    /**
     * Constructor.
     */
    public ReferentialDto()
    {
        ddts_ = new ArrayList<DDTDto>();
        speas_ = new ArrayList<SPEADto>();
        collectivities_ = new ArrayList<CollectivityDto>();
        users_ = new ArrayList<UserDto>();
        mandates_ = new ArrayList<MandateDto>();

        collectivityMemberships_ = new HashMap<Long, CollectivityMembershipDto>();
        speaMemberships_ = new HashMap<Long, SPEAMembershipDto>();
        speaPiAssociations_ = new ArrayList<SPEAPertinentPIAssociationDto>();

        speaPiMap_ = new HashMap<Long, Set<Long>>();
    }

    /**
     * Prepare referential data for validation
     * @param pExercise the exercice concerned by validation
     * @param pMessages the exchange messages used to store messages.
     */
    public void prepareForValidation(ExerciseDto pExercise, Collection<ExchangeMessageDto> pMessages)
    {
        //Users first
        //Put all the users in a map to lookup them quickly
        Map<Long, UserDto> userMap = new HashMap<Long, UserDto>();
        for (UserDto user : users_)
        {
            // Users are trimmed before their gsp id is read, so the lookup uses the trimmed state.
            user.trim();

            if (userMap.containsKey(user.getGspId()))
            {
                // A duplicate gsp id is reported as an error and only the first user with that id
                // stays in the lookup map; later duplicates are never linked or reported as
                // unused.
                pMessages.add(new ExchangeMessageDto("", MessageType.ERROR,
                        "fr.ralrario.sispea.exchange.duplicate.user",
                        user.getGspId()));
            }
            else
            {
                userMap.put(user.getGspId(), user);
            }
        }

        Map<Long, UserDto> unusedUserMap = new HashMap<Long, UserDto>(userMap);

        // Collectivities must be mapped before the SPEA loop, which resolves each SPEA's
        // collectivity through this map.
        Map<Long, CollectivityDto> collectivityMap = new HashMap<Long, CollectivityDto>();
        //Then collectivites
        for (CollectivityDto col : collectivities_)
        {
            // getDdt() throws NoSuchElementException when no DDT was added, so at least one DDT
            // must be loaded before validation; only the first one is ever used.
            col.setDdt(getDdt());

            // A duplicate collectivity is still linked to its administrator below, even though it
            // is not put in the map.
            if (collectivityMap.containsKey(col.getGspId()))
            {
                pMessages.add(new ExchangeMessageDto("", MessageType.ERROR,
                                                   "fr.ralrario.sispea.exchange.duplicate.collectivity", col.getGspId()));
            }
            else
            {
                collectivityMap.put(col.getGspId(), col);
            }

            //Link collectivity to local administrator
            if (col.getLocalAdministrator() != null)
            {
                if (userMap.containsKey(col.getLocalAdministrator().getGspId()))
                {
                    // The linked user stays in the lookup map, so another collectivity or SPEA
                    // naming the same user is linked to it as well.
                    col.setLocalAdministrator(userMap.get(col.getLocalAdministrator().getGspId()));
                    //Remove used users so the remaining ones are reported as unused
                    unusedUserMap.remove(col.getLocalAdministrator().getGspId());
                }
                else
                {
                    pMessages.add(new ExchangeMessageDto("", MessageType.WARN,
                                                       "fr.ralrario.sispea.exchange.cannot.find.user.in.file",
                                                       col.getLocalAdministrator().getGspId()));

                    pMessages.add(new ExchangeMessageDto("", MessageType.WARN,
                                                       "fr.ralrario.sispea.exchange.set.local.admin.dropped",
                                                       col.getGspId()));
                    col.setLocalAdministrator(null);
                }
            }
        }

        //Then speas
        //Put all the speas in a map for quicker lookups
        Map<Long, SPEADto> speaMap = new HashMap<Long, SPEADto>();
        for (SPEADto spea : speas_)
        {
            if (speaMap.containsKey(spea.getGspId()))
            {
                pMessages.add(new ExchangeMessageDto("", MessageType.ERROR,
                        "fr.ralrario.sispea.exchange.duplicate.spea",
                        spea.getGspId()));
            }
            else
            {
                speaMap.put(spea.getGspId(), spea);
            }

            // The SPEA must carry a collectivity, or this line throws NullPointerException; if its
            // gsp id is not in the file, the SPEA keeps its own reference and no message is
            // raised.
            if(collectivityMap.containsKey(spea.getCollectivity().getGspId()))
            {
                spea.setCollectivity(collectivityMap.get(spea.getCollectivity().getGspId()));
            }

            //Link Spea to Local administrator.
            if (spea.getLocalAdministrator() != null)
            {
                if (userMap.containsKey(spea.getLocalAdministrator().getGspId()))
                {
                    spea.setLocalAdministrator(userMap.get(spea.getLocalAdministrator().getGspId()));
                    //Remove used users so the remaining ones are reported as unused
                    unusedUserMap.remove(spea.getLocalAdministrator().getGspId());
                }
                else
                {
                    pMessages.add(new ExchangeMessageDto("", MessageType.WARN,
                            "fr.ralrario.sispea.exchange.cannot.find.user.in.file",
                            spea.getLocalAdministrator().getGspId()));

                    pMessages.add(new ExchangeMessageDto("", MessageType.WARN,
                            "fr.ralrario.sispea.exchange.set.local.admin.dropped",
                            spea.getGspId()));
                    spea.setLocalAdministrator(null);
                }
            }

            //Fill the DDT references for the equipments
            DDTDto ddt = getDdt();
            // Every equipment gets the gsp id of the first DDT, whatever the SPEA.
            for (EquipmentDto mEquipment : spea.getEquipments())
            {
                mEquipment.setDdtGspId(ddt.getDdtGspId());
            }
        }

        // SPEAs must be mapped before this loop. An association with an unknown SPEA only gets a
        // warning and is still added to speaPiMap_.
        for (SPEAPertinentPIAssociationDto speaPi : speaPiAssociations_)
        {
            if (speaMap.containsKey(speaPi.getSpea().getGspId()))
            {
                speaPi.setSpea(speaMap.get(speaPi.getSpea().getGspId()));
            }
            else
            {
                pMessages.add(new ExchangeMessageDto("", MessageType.WARN,
                        "fr.ralrario.sispea.exchange.spea.pi.unknown.spea", speaPi.getSpea().getGspId()));
            }

            //Build a Map of SPEA/PI, key is SPEA, value is the set of PI.
            if (!speaPiMap_.containsKey(speaPi.getSpea().getGspId()))
            {
                speaPiMap_.put(speaPi.getSpea().getGspId(), new HashSet<Long>());
            }
            speaPiMap_.get(speaPi.getSpea().getGspId()).add(speaPi.getPi().getGspId());
        }

        //Finally go through users to check who wasn't used
        for (UserDto user : unusedUserMap.values())
        {
            pMessages.add(new ExchangeMessageDto("", MessageType.WARN,
                    "fr.ralrario.sispea.exchange.unused.user",
                    user.getGspId()));

        }
    }

    /**
     * Reset collectivity list and drop all the reference.
     */
    public void freeCollectivities()
    {
        for (CollectivityDto collectivity : collectivities_)
        {
            collectivity.setLocalAdministrator(null);
            collectivity.setSpeas(null);
        }
        // A new list is assigned rather than the old one cleared, so a collection obtained earlier
        // through the getter keeps its elements, now with these references set to null.
        collectivities_ = new ArrayList<CollectivityDto>(0);
    }

    /**
     * Reset the List of SPEA and drop all the references from other beans..
     */
    public void freeSPEAs()
    {
        for (SPEADto spea : speas_)
        {
            spea.setLocalAdministrator(null);
            spea.setCollectivity(null);

        }
        speas_ = new ArrayList<SPEADto>(0);
    }

    /**
     * Reset the List of Users.
     */
    public void freeUsers()
    {
        users_ = new ArrayList<UserDto>(0);
    }

    /**
     * Reset the Map of collectivity memberships and drop all the references to other beans.
     */
    public void freeCollectivityMemberships()
    {
        for (CollectivityMembershipDto membership : collectivityMemberships_.values())
        {
            membership.setCollectivity(null);
            // Members are replaced by an empty list rather than null, so later code can still
            // iterate over them.
            membership.setMembers(new ArrayList<>(0));
        }
        collectivityMemberships_ = new HashMap<Long, CollectivityMembershipDto>(0);
    }

    /**
     * Reset the Map of SPEA memberships and drop all the references to other beans.
     */
    public void freeSpeaMemberships()
    {
        for (SPEAMembershipDto membership : speaMemberships_.values())
        {
            membership.setSpea(null);
            membership.setServedOrganisms(new ArrayList<>(0));
        }
        speaMemberships_ = new HashMap<Long, SPEAMembershipDto>(0);
    }

    /**
     * Reset the list of SPEA/PI associations and drop all the references to other beans.
     */
    public void freeSpeaPiAssociations()
    {
        for (SPEAPertinentPIAssociationDto speaPi : speaPiAssociations_)
        {
            speaPi.setPi(null);
            speaPi.setSpea(null);
        }
        speaPiAssociations_ = new ArrayList<SPEAPertinentPIAssociationDto>(0);
        // The map is rebuilt from the associations, so it is reset with them to keep the two
        // consistent.
        speaPiMap_ = new HashMap<Long, Set<Long>>(0);

    }

    /**
     * Add a DDT to the list of referentials.
     * @param pBean the new DDT.
     */
    public void	addDdt(DDTDto pBean)
    {
        ddts_.add(pBean);
    }

    /**
     * Add a User to the list of referentials.
     * @param pBean the new User
     */
    public void addUser(UserDto pBean)
    {
        users_.add(pBean);
    }

    /**
     * Add a Collectivity to the list of referentials.
     * @param pBean the new Collectivity
     */
    public void addCollectivity(CollectivityDto pBean)
    {
        collectivities_.add(pBean);
    }

    /**
     * Add a SPEA to the list of referentials.
     * @param pBean the new SPEA
     */
    public void addSpea(SPEADto pBean)
    {
        speas_.add(pBean);
    }

    /**
     * Add a collectivity Mandate to the list of referentials.
     * @param pBean the Mandate
     */
    public void addMandate(MandateDto pBean)
    {
        mandates_.add(pBean);
    }

    /**
     * Add a collectivity membership to the referentials.
     *
     * Memberships are grouped by collectivity.
     * If we already encountered a CollectivityMembership for this collectivity,
     * we add all the members from the parameter to the members already found.
     * Otherwise, we add the membership to the map
     *
     * @param pBean The CollectivityMembership to add.
     */
    public void add(CollectivityMembershipDto pBean)
    {
        // The first membership seen for a collectivity becomes the stored one; later ones only add
        // their members to it, and their other fields are ignored. Its member list must accept
        // additions.
        if (collectivityMemberships_.containsKey(pBean.getCollectivity().getGspId()))
        {
            collectivityMemberships_.get(pBean.getCollectivity().getGspId()).getMembers().addAll(pBean.getMembers());
        }
        else
        {
            collectivityMemberships_.put(pBean.getCollectivity().getGspId(), pBean);
        }
    }

    /**
     * Add a SPEAMembership to the list of referentials.
     *
     * Memberships are grouped by SPEA.
     * If we already encountered a SPEAMembership for this SPEA,
     * we add all the served organisms from the parameter to those already found.
     * Otherwise, we add the membership to the map
     *
     * @param pBean The SPEA membership to add.
     */
    public void add(SPEAMembershipDto pBean)
    {
        // The first membership seen for a SPEA is kept; later ones only add their served organisms
        // to it, which must be a list that accepts additions.
        if (speaMemberships_.containsKey(pBean.getSpea().getGspId()))
        {
            speaMemberships_.get(pBean.getSpea().getGspId()).getServedOrganisms().addAll(pBean.getServedOrganisms());
        }
        else
        {
            speaMemberships_.put(pBean.getSpea().getGspId(), pBean);
        }
    }

    /**
     * Add a SPEA/PI association to the referentials.
     * @param pBean The SPEA/PI association to add in referentials.
     */
    public void add(SPEAPertinentPIAssociationDto pBean)
    {
        speaPiAssociations_.add(pBean);
    }

    ///////////
    // Getter / Setters.

    /**
     * Getter of the SPEA.
     * @return the SPEA in Collection.
     */
    public Collection<SPEADto> getSpeas()
    {
        return speas_;
    }

    public void setSpeas(Collection<SPEADto> pSpeas)
    {
        speas_ = pSpeas;
    }

    public Collection<CollectivityDto> getCollectivities()
    {
        return collectivities_;
    }

    public void setCollectivities(Collection<CollectivityDto> pCollectivities)
    {
        collectivities_ = pCollectivities;
    }

    public Collection<DDTDto> getDdts()
    {
        return ddts_;
    }

    /**
     * Only the first DDT in iteration order is returned; the collection must not be empty.
     */
    public DDTDto getDdt()
    {
        return ddts_.iterator().next();
    }
    
    public void setDdts(Collection<DDTDto> pDdts)
    {
        ddts_ = pDdts;
    }

    public Collection<UserDto> getUsers()
    {
        return users_;
    }

    public void setUsers(Collection<UserDto> pUsers)
    {
        users_ = pUsers;
    }

    public Collection<MandateDto> getMandates()
    {
        return mandates_;
    }

    public void setMandates(Collection<MandateDto> pMandates)
    {
        mandates_ = pMandates;
    }

    public Map<Long, CollectivityMembershipDto> getCollectivityMemberships()
    {
        return collectivityMemberships_;
    }

    public void setCollectivityMemberships(Map<Long, CollectivityMembershipDto> pCollectivityMemberships)
    {
        collectivityMemberships_ = pCollectivityMemberships;
    }

    public Collection<SPEAPertinentPIAssociationDto> getSpeaPiAssociations()
    {
        return speaPiAssociations_;
    }

    public void setSpeaPiAssociations(Collection<SPEAPertinentPIAssociationDto> pSpeaPiAssociations)
    {
        speaPiAssociations_ = pSpeaPiAssociations;
    }

    /**
     * Filled only by prepareForValidation and emptied by freeSpeaPiAssociations.
     */
    public Map<Long, Set<Long>> getSpeaPiMap()
    {
        return speaPiMap_;
    }

    public Map<Long, SPEAMembershipDto> getSpeaMemberships()
    {
        return speaMemberships_;
    }

    public void setSpeaMemberships(Map<Long, SPEAMembershipDto> pSpeaMemberships)
    {
        speaMemberships_ = pSpeaMemberships;
    }

    public SPEADto getSpea(Integer pSpeaId)
    {
        SPEADto lRes = null;
        for (SPEADto lSpea : speas_)
        {
            // Matches on getId, not on the gsp id used by the maps; returns null when nothing
            // matches.
            if (lSpea.getId().equals(pSpeaId))
            {
                lRes = lSpea;
                break;
            }
        }
        return lRes;
    }

    public CollectivityDto getCollectivity(Integer pCollectivityId)
    {
        CollectivityDto lRes = null;
        for (CollectivityDto lCollectivity : collectivities_)
        {
            // Matches on getId, not on the gsp id; returns null when nothing matches.
            if (lCollectivity.getId().equals(pCollectivityId))
            {
                lRes = lCollectivity;
                break;
            }
        }
        return lRes;
    }
}
