SET search_path TO sispea;

-- Rows for trying the background processes, mails, users, searches and indicator computation (ids 5000-5999): a collectivity 5120 (with its DDT 5102) holding a
-- drinking-water SPEA 5130 and a collective-purification SPEA 5131, each with its lot in the current exercise 1 and the
-- VP values the configured formulas read (VP.238-241, VP.252-256, volumes, water use fee data).

INSERT INTO organism (id_organism, id_type_organism, name, siren, id_gsp, id_gsp_organism) VALUES
(5102, 10, 'DDT Calcul', NULL, NULL, NULL),
(5120, 4, 'Syndicat Calcul', '200005120', NULL, NULL),
(5130, 6, 'Eau potable Calcul', NULL, 5130, 5130),
(5131, 6, 'Assainissement Calcul', NULL, 5131, 5131);
INSERT INTO ddea_ddaf (id_organism) VALUES (5102);
INSERT INTO collectivity (id_organism, dde_id_organism, id_type_collectivity, code_collectivity, ccspl, population_collectivity)
VALUES (5120, 5102, 6, '5120', 2, 4000);
INSERT INTO spea (id_organism, id_competence, code_spea, obsolete, population_spea) VALUES
(5130, 1, '5130', 0, 4000),
(5131, 2, '5131', 0, 4000);

INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES
(5102, 10, 'DDT Calcul'),
(5120, 4, 'Syndicat Calcul'),
(5130, 6, 'Eau potable Calcul'),
(5131, 6, 'Assainissement Calcul');
INSERT INTO territory_organism (id_organism, id_territory) VALUES (5102, 5102), (5120, 5120), (5130, 5130), (5131, 5131);

INSERT INTO collect_spea (col_id_organism, id_organism, id_exercise) VALUES (5120, 5130, 1), (5120, 5131, 1);
INSERT INTO spea_mission (id_organism, id_mission, id_exercise) VALUES (5130, 1, 1), (5130, 3, 1), (5131, 6, 1);
INSERT INTO management_mode (id_management_mode, id_type_management_mode) VALUES (5100, 6), (5101, 6);
INSERT INTO spea_mode (id_organism, id_management_mode, id_exercise) VALUES (5130, 5100, 1), (5131, 5101, 1);

-- Lots in exercise 1: the drinking-water one in input, the purification one published.
INSERT INTO lot_spea (id_lot_spea, id_exercise, id_organism, mode_input, data_to_input, status_lot, auto_publish, unpublish_count)
VALUES (5100, 1, 5130, 0, 1, 1, 0, 0), (5101, 1, 5131, 0, 1, 5, 0, 0);
-- Drinking water: VMD = 120000 + 15000 - 100000 = 35000, VCA = 1000 + 500 + 90000 + 2000 = 93500, CC = 92000;
-- quality scores: [239] = 92 with [238] = [240] = 1 gives 10 + 4 = 14, [241] = 55 gives 10.
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp) VALUES
(59, 5100, 120000, 0), (60, 5100, 15000, 0), (61, 5100, 100000, 0), (63, 5100, 90000, 0),
(201, 5100, 2000, 0), (220, 5100, 1000, 0), (221, 5100, 500, 0),
(224, 5100, 12.5, 0), (225, 5100, NULL, 0), (226, 5100, 3.25, 0), (227, 5100, 1.5, 0),
(238, 5100, 1, 0), (239, 5100, 92, 0), (240, 5100, 1, 0), (241, 5100, 55, 0);
-- Prices: VP.179 (computed) = (VP.214 + VP.215 + VP.216 + VP.219) * 120 * (1 + VP.213 / 100)
-- + (VP.177 + VP.178) * VP.213 / 100 = 2 * 120 * 1.055 + 300 * 0.055 = 269.7.
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp) VALUES
(177, 5100, 200, 0), (178, 5100, 100, 0), (179, 5100, NULL, 1), (190, 5100, 50, 0), (191, 5100, 40, 0),
(213, 5100, 5.5, 0), (214, 5100, 0.5, 0), (215, 5100, 0.5, 0), (216, 5100, 0, 0), (219, 5100, 1, 0);
-- Purification: [253] = 75 gives 10 + 2 = 12, [255] = 96 gives 15, [256] = 45 gives 0.
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp) VALUES
(252, 5101, 1, 0), (253, 5101, 75, 0), (254, 5101, 1, 0), (255, 5101, 96, 0), (256, 5101, 45, 0);

INSERT INTO ip_value (id_ip, id_lot_spea, ip_value, reliability_ip, ip_pertinent, auto_compute) VALUES
(4, 5100, 14, 'A', 1, 0), (5, 5100, 80.5, 'A', 1, 0), (7, 5101, 12, 'A', 1, 0);
-- A row for every other indicator and VP of the competence of each lot, as ReferentialImporter builds a lot.
INSERT INTO ip_value (id_ip, id_lot_spea, reliability_ip, ip_pertinent, auto_compute)
SELECT id_ip, id_lot_spea, 'U', 1, 1 FROM ip JOIN spea USING (id_competence) JOIN lot_spea USING (id_organism)
WHERE id_lot_spea IN (5100, 5101) ON CONFLICT DO NOTHING;
INSERT INTO vp_value (id_vp, id_lot_spea)
SELECT id_vp, id_lot_spea FROM competence_vp JOIN spea USING (id_competence) JOIN lot_spea USING (id_organism)
WHERE id_lot_spea IN (5100, 5101) ON CONFLICT DO NOTHING;
-- The threshold check (ConsistencyCheckService.checkThreshold) reads the minimum limits of every indicator of a lot.
UPDATE ip SET min_critic_ip = 0 WHERE id_ip IN (4, 5, 7) AND min_critic_ip IS NULL;
UPDATE ip SET min_warning_ip = 0 WHERE id_ip IN (4, 5, 7) AND min_warning_ip IS NULL;
