{"response": {
	"status": {"status": true, "message": "SUCCESS"},
	"product": {"item": [{"item_id": 109, "item_status": {"status": true}, "sku": "item-009", "ean": "8901000000097", "added_on": "14/03/2016"}]}
}}
