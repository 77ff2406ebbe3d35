SET search_path TO sispea;

-- Rows for trying the user, mandate and selection jobs (W18-W20), ids 3000-3999. Each person has its LDAP entry in
-- stubs/src/main/resources/sispea.ldif (password = login).
-- w9mandator: SPEA user of the SPEA 130 of try-base.sql, who mandated w9mandated (a mandatable delegatee) on that SPEA.
-- w9local: local administrator of the collectivity 120 (right editUser on it); w9moved: a user of that collectivity.
INSERT INTO person (id_user, id_territory, login_person, email, type_person, permanent, mandatable, local_admin,
    edit_right, check_right, publish_right, suspended) VALUES
(3000, 130, 'w9mandator', 'w9mandator@localhost', 4, 1, 0, 0, 1, 0, 1, 0),
(3001, NULL, 'w9mandated', 'w9mandated@localhost', 6, 1, 1, 0, 0, 0, 0, 0),
(3002, 120, 'w9local', 'w9local@localhost', 3, 1, 0, 1, 0, 0, 0, 0),
(3003, 120, 'w9moved', 'w9moved@localhost', 3, 1, 0, 0, 0, 0, 0, 0);

INSERT INTO mandate (id_user, id_organism, per_id_user, canpublish) VALUES (3001, 130, 3000, 1);
