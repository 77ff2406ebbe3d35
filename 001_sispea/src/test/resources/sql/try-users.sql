SET search_path TO sispea;

-- Rows for trying the user, mandate and selection pages, ids 3000-3999. Each person has its LDAP entry in
-- stubs/src/main/resources/sispea.ldif (password = login).
-- mandator: SPEA user of the SPEA 130 of try-base.sql, who mandated mandated (a mandatable delegatee) on that SPEA.
-- localmanager: local administrator of the collectivity 120 (right editUser on it); colluser: a user of that collectivity.
INSERT INTO person (id_user, id_territory, login_person, email, type_person, permanent, mandatable, local_admin,
    edit_right, check_right, publish_right, suspended) VALUES
(3000, 130, 'mandator', 'mandator@localhost', 4, 1, 0, 0, 1, 0, 1, 0),
(3001, NULL, 'mandated', 'mandated@localhost', 6, 1, 1, 0, 0, 0, 0, 0),
(3002, 120, 'localmanager', 'localmanager@localhost', 3, 1, 0, 1, 0, 0, 0, 0),
(3003, 120, 'colluser', 'colluser@localhost', 3, 1, 0, 0, 0, 0, 0, 0);

INSERT INTO mandate (id_user, id_organism, per_id_user, canpublish) VALUES (3001, 130, 3000, 1);
