{"response": {
	"status": {"success": true, "code": 200, "message": "SUCCESS"},
	"product": {"item": [{
		"item_id": 102, "item_status": {"success": true},
		"sku": "item-002", "ean": "8901000000028", "added_on": "2016-04-01 09:00:00",
		"category": {"id": 22, "name": "formal-shirts", "label": "Formal shirts",
			"parents": {"category": [{"id": 21, "name": "shirts", "label": "Shirts", "parent_id": 20, "parent_name": "apparel", "parent_label": "Apparel"},
				{"id": 20, "name": "apparel", "label": "Apparel"}]}},
		"brand": {"id": 32, "name": "northwind-sport", "label": "Northwind Sport",
			"parents": {"brand": [{"id": 31, "name": "northwind", "label": "Northwind"}]}}
	}]}
}}
